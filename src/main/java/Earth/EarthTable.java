package Earth;

import Table.Table_2;

/** Define a table for controlling the properties of an earth model
 **/

public class EarthTable extends Table_2
{
}
