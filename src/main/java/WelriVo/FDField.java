/*
 * Wraps one primary EHVector as a frequency-domain field, and merging forwards to that vector's
 * own merge.
 */
package WelriVo;

/**
 * Frequency domain field
 *
 */
public class FDField {
    
    // primary response
    public EHVector primary = EHVector.blank();

    public static FDField blank() {
        return new FDField(EHVector.blank());
    }
    
    public FDField(EHVector primary) {
        this.primary = primary;
    }
    
    public void merge(FDField field) {
        primary.merge(field.primary);
    }
}
