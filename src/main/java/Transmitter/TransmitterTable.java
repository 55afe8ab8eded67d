package Transmitter;

import Table.Table_2;

/** Define a table for controlling the transmitters of a survey
 **/

public class TransmitterTable extends Table_2
{
}
