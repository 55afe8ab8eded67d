package WelriVo;

import Table.EMItem;
import Table.Table_2;

import java.util.ArrayList;

/**
 * Is a table containing FDDatatypes.
 */
public class FDDatatable extends Table_2 {
    // get a datatype by its' parameter IDs
    public FDDatatype getDatatype(int recID, int transID, int freqID, int earthID) {
        // The hash ignores earthID, so all earth models for one receiver, transmitter and
        // frequency share a bucket.
        int hashcode = FDDatatype.getHashcode(recID, transID, freqID, earthID);
        // get list of datatypes with the same hashcode
        ArrayList<EMItem> items = objectTable.get(hashcode);
        if (items==null) return null;
        // find the exact datatype (an earth ID of -1 matches any earth model)
        for (EMItem i: items) {
            FDDatatype d = (FDDatatype)i;
            // The first match in bucket order wins; a stored earthID of -1 matches any requested
            // earth model.
            if (d.recID == recID && d.transID == transID && d.freqAmpID == freqID && (d.earthID == -1 || d.earthID == earthID)) return d;
        }
        return null;
    }
}
