package Waveform;

import Table.Table_2;

/** Define a table for controlling the frequencies of a survey
 **/

public class WaveformTable extends Table_2
{
}
