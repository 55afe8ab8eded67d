/*
 * Turns per-cell complex electromagnetic samples into the numbers a viewer draws. It also answers
 * which view, model, component, direction and field are selected by reading the selected index of
 * the owner's menu combo boxes on every call. The boolean predicates feed the value methods:
 * getCorrespondingValue(x, y) picks field, model, direction and quantity from the menu, while the
 * six-argument getCorrespondingValue takes explicit codes, delegates to
 * getCorrespondingValueSwitch and replaces NaN and infinite results. The two complex-pair methods
 * return the components lying in one plane for ellipse and vector drawing. All of them read the
 * shared targetData and backgroundData arrays, which must be set before use, and derive an E×H
 * product or a conductivity-scaled current when those fields are chosen.
 */
package Viewer;

import DataStructures.Complex;
import DataStructures.Point3D;

import Earth.EarthModel;

import java.util.ArrayList;

/**
 * Holds no selection state of its own: every predicate re-reads the current selected index through
 * v, so results follow the menu as soon as it changes, and the value methods combine those
 * predicates with the sample arrays below.
 */
public class ViewerData{

	/**
	 * Owner consulted for the menu, for the frequency and time used by amplitude-at-time, and for
	 * the target survey whose earth table supplies conductivity.
	 */
	Viewer_2 v;
	
	/**
	 * Each cell [x][y] holds six complex samples in the fixed order Ex, Ey, Ez, Hx, Hy, Hz
	 * (indices 0 to 5). Both arrays are indexed with the same x and y, so they must share the grid
	 * shape, and both must be assigned before any value method runs.
	 */
	public Complex[][][] targetData, backgroundData;
	/**
	 * Only read by the current branches, which pass entry [x][y][0] to the earth model's
	 * conductivity lookup.
	 */
	public Point3D[][][] absolutePositions;
	
	/**
	 * Any index at or above GRID_INLINE counts as a grid view except the one equal to EARTH, so
	 * this and isEarthView are never both true.
	 */
	public boolean isGridView(){
		if(v.menu.view.getSelectedIndex()>=ViewerMenu.GRID_INLINE && !this.isEarthView()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isEarthView(){
		if(v.menu.view.getSelectedIndex()==ViewerMenu.EARTH){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Every index below GRID_INLINE counts as a profile view, so this and isGridView never
	 * overlap.
	 */
	public boolean isProfileView(){
		if(v.menu.view.getSelectedIndex()<ViewerMenu.GRID_INLINE){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isProfileInlineView(){
		if(v.menu.view.getSelectedIndex()==ViewerMenu.PROFILE_INLINE){
			return true;
		}else{
			return false;
		}	
	}
	
	public boolean isProfileBroadsideView(){
		if(v.menu.view.getSelectedIndex()==ViewerMenu.PROFILE_BROADSIDE){
			return true;
		}else{
			return false;
		}	
	}
	
	
	public boolean isProfileBoreholeView(){
		if(v.menu.view.getSelectedIndex()==ViewerMenu.PROFILE_BOREHOLE){
			return true;
		}else{
			return false;
		}	
	}

	
	
	
	
	
	
	
	
	/**
	 * Index 0 of the grid on/off box means on; any other index reads as off.
	 */
	public boolean isGridOn(){
		if(v.menu.gridOnOff.getSelectedIndex()==0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isInlineView(){
		if(v.menu.view.getSelectedIndex()==ViewerMenu.GRID_INLINE){
			return true;
		}else{
			return false;
		}	
	}

	public boolean isBroadsideView(){
		if(v.menu.view.getSelectedIndex()==ViewerMenu.GRID_BROADSIDE){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isPlanView(){
		if(v.menu.view.getSelectedIndex()==ViewerMenu.GRID_PLAN){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True for the grid inline, grid broadside, earth and borehole-profile selections; grid plan
	 * and the other profile views are excluded.
	 */
	public boolean isEarthMode(){
		if(isInlineView() || isBroadsideView() || v.menu.view.getSelectedIndex() == ViewerMenu.EARTH || v.menu.view.getSelectedIndex() == ViewerMenu.PROFILE_BOREHOLE){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Index 0 means ellipses/vectors are on; the same check also gates isElectricEllipseOrVector
	 * and isMagneticEllipseOrVector.
	 */
	public boolean isVectorOn(){
		if(v.menu.ellipseOnOff.getSelectedIndex()==0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * ellipseModel indices 0 to 3 pick target, background, both or difference, and each of these
	 * four predicates matches exactly one index.
	 */
	public boolean isTargetVectors(){
		if(v.menu.ellipseModel.getSelectedIndex()==0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isBackgroundVectors(){
		if(v.menu.ellipseModel.getSelectedIndex()==1){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isBothVectors(){
		if(v.menu.ellipseModel.getSelectedIndex()==2){
			return true;
		}else{
			return false;
		}
	}
	
	
	public boolean isDifferenceVectors(){
		if(v.menu.ellipseModel.getSelectedIndex()==3){
			return true;
		}else{
			return false;
		}
	}
	
	

	
	
	


	/**
	 * ellipseTypes index 0 matches none of these predicates, while index 5 makes both isRealVector
	 * and isImagVector true.
	 */
	public boolean isEllipseOnly(){
		if(v.menu.ellipseTypes.getSelectedIndex()==1){
			return true;
		}else{
			return false;
		}
	}
	

	public boolean isVectorOnly(){
		if(v.menu.ellipseTypes.getSelectedIndex()==2){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	/**
	 * Index 3 alone selects real and index 4 alone imaginary, while index 5 selects both; that is
	 * why 5 appears in this test and in isImagVector.
	 */
	public boolean isRealVector(){
		if(v.menu.ellipseTypes.getSelectedIndex()==3 || v.menu.ellipseTypes.getSelectedIndex()==5){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isImagVector(){
		if(v.menu.ellipseTypes.getSelectedIndex()==4 || v.menu.ellipseTypes.getSelectedIndex()==5){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	
	
	/**
	 * Indices 6 and 7 separate streamlines drawn together with vectors from streamlines drawn
	 * alone.
	 */
	public boolean isStreamlinesAndVectors(){
		if(v.menu.ellipseTypes.getSelectedIndex()==6){
			return true;
		}else{
			return false;
		}
	}
	

	
	public boolean isStreamlines(){
		if(v.menu.ellipseTypes.getSelectedIndex()==7){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	
	
	

	/**
	 * False whenever ellipses are switched off. When both this and the magnetic test are false,
	 * the complex-pair methods fall through to their E×H branch.
	 */
	public boolean isElectricEllipseOrVector() {
		if(v.menu.ellipseOnOff.getSelectedIndex()==0 && v.menu.ellipsesField.getSelectedIndex()==0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isMagneticEllipseOrVector() {
		if(v.menu.ellipseOnOff.getSelectedIndex()==0 && v.menu.ellipsesField.getSelectedIndex()==1){
			return true;
		}else{
			return false;
		}
	}

	
	
	
	
	
	
	/**
	 * Compares the grid component box against the ViewerMenu constants; getValue(Complex) checks
	 * these in its own order, with amplitude-at-time first.
	 */
	public boolean isAmplitude(){
		if(v.menu.gridComponent.getSelectedIndex()==ViewerMenu.AMPLITUDE){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isPhase(){
		if(v.menu.gridComponent.getSelectedIndex()==ViewerMenu.PHASE){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isReal(){
		if(v.menu.gridComponent.getSelectedIndex()==ViewerMenu.REAL){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isImag(){
		if(v.menu.gridComponent.getSelectedIndex()==ViewerMenu.IMAG){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Also true for profile view indices 6 and 7, so in those profile modes getValue(Complex)
	 * returns amplitude at time whatever the grid component says. Index 8 is not included here but
	 * is counted by isTimeSeries.
	 */
	public boolean isAmplitudeAtTime(){
		if(v.menu.gridComponent.getSelectedIndex()==ViewerMenu.AMPLITUDE_AT_TIME || v.menu.profileView.getSelectedIndex() == 6 || v.menu.profileView.getSelectedIndex() == 7){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isProfileAmplitudeAtTime(){
		if(v.menu.profileView.getSelectedIndex() == 6){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Profile view index 7 also forces the normalised path, through isNormalised and through the
	 * type checks in getCorrespondingValueSwitch.
	 */
	public boolean isNormalisedAmplitudeAtTime(){
		if(v.menu.profileView.getSelectedIndex() == 7){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isBothAmplitudeAtTime(){
		if(v.menu.profileView.getSelectedIndex() == 8){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Covers every profile view index from 6 upward, so index 8 counts as a time series even
	 * though isAmplitudeAtTime ignores it.
	 */
	public boolean isTimeSeries(){
		if(v.menu.profileView.getSelectedIndex()>=6 || v.menu.gridComponent.getSelectedIndex()==ViewerMenu.AMPLITUDE_AT_TIME){
			return true;
		}else{
			return false;
		}
	}
	

	/**
	 * ellipseDirection indices 0, 1 and 2 pick the XZ, XY and YZ plane; any other index makes the
	 * complex-pair methods reach their empty-list fallback.
	 */
	public boolean isXZ(){
		if(v.menu.ellipseDirection.getSelectedIndex()==0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isXY(){
		if(v.menu.ellipseDirection.getSelectedIndex()==1){
			return true;
		}else{
			return false;
		}
	}

	public boolean isYZ(){
		if(v.menu.ellipseDirection.getSelectedIndex()==2){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	
	
	/**
	 * gridDirection uses eight entries: 0 to 3 are total, X, Y and Z, and 4 to 7 repeat them with
	 * absolute values. For example, index 5 makes both isX and isABS true.
	 */
	public boolean isTotal(){
		if(v.menu.gridDirection.getSelectedIndex()==0 || v.menu.gridDirection.getSelectedIndex()==4){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isX(){
		if(v.menu.gridDirection.getSelectedIndex()==1 || v.menu.gridDirection.getSelectedIndex()==5){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isY(){
		if(v.menu.gridDirection.getSelectedIndex()==2 || v.menu.gridDirection.getSelectedIndex()==6){
			return true;
		}else{
			return false;
		}
	}

	public boolean isZ(){
		if(v.menu.gridDirection.getSelectedIndex()==3 || v.menu.gridDirection.getSelectedIndex()==7){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Read by getValue(Complex) for each component, and by the difference branches of
	 * getCorrespondingValueSwitch even when that method was given explicit codes.
	 */
	public boolean isABS(){
		if(v.menu.gridDirection.getSelectedIndex()>=4){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	
	
	
	
	
	
	
	
	
	

	
	
	
	
	
	
	/**
	 * gridModel indices: 0 target, 1 background, 2 and 3 normalised (3 as a percent change in
	 * normalise), 4 difference.
	 */
	public boolean isTarget(){
		if(v.menu.gridModel.getSelectedIndex()==0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isBackground(){
		if(v.menu.gridModel.getSelectedIndex()==1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Also true when profile view index 7 is chosen, whatever gridModel holds. Because isTarget
	 * and isBackground are tested first in getCorrespondingValue, a gridModel of 0 or 1 still
	 * wins.
	 */
	public boolean isNormalised(){
		if(v.menu.gridModel.getSelectedIndex()==2 || v.menu.gridModel.getSelectedIndex()==3 ||isNormalisedAmplitudeAtTime()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isDifference(){
		if(v.menu.gridModel.getSelectedIndex()==4){
			return true;
		}else{
			return false;
		}
	}
	

	
	
	
	
	
	
	
	
	
	
	
	/**
	 * gridField indices 0 to 3 choose electric, magnetic, the E×H product, or the electric field
	 * scaled by conductivity.
	 */
	public boolean isElectric(){
		if(v.menu.gridField.getSelectedIndex()==0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isMagnetic(){
		if(v.menu.gridField.getSelectedIndex()==1){
			return true;
		}else{
			return false;
		}
	}
	
	
	public boolean isPoynting(){
		if(v.menu.gridField.getSelectedIndex()==2){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isCurrent(){
		if(v.menu.gridField.getSelectedIndex()==3){
			return true;
		}else{
			return false;
		}
	}
	
	

	
	
	
	
	
	
	
	
	
	/**
	 * Only stores the owner; targetData, backgroundData and absolutePositions stay null until
	 * assigned from outside.
	 */
	public ViewerData(Viewer_2 v){
		this.v = v;
	}






	
	



	/**
	 * Returns the two complex components lying in the chosen ellipse plane, first axis then second
	 * (XZ gives X then Z). The electric test is checked before the magnetic one, and anything
	 * else, including ellipses switched off, uses the E×H product.
	 */
	ArrayList<Complex> getCorrespondingComplexStructure(int x, int y, boolean isTarget){
		//get all the field values at a position index		
		Complex[] vals = isTarget ? targetData[x][y] : backgroundData[x][y];
		// The component order in each cell is fixed; a cell array shorter than six entries throws
		// an index exception in these reads.
		Complex Ex = vals[0];
		Complex Ey = vals[1];
		Complex Ez = vals[2];
		Complex Hx = vals[3];
		Complex Hy = vals[4];
		Complex Hz = vals[5];


		
		//**********************************************************
		//**********************************************************
		//FOR ELLIPSES AND VECTORS
		if(isElectricEllipseOrVector()){
			
			if(isXZ()){
				ArrayList<Complex> complex = new ArrayList<Complex>();
				complex.add(Ex);
				complex.add(Ez);
				return complex;
			}else if(isXY()){
				ArrayList<Complex> complex = new ArrayList<Complex>();
				complex.add(Ex);
				complex.add(Ey);
				return complex;
			}else if(isYZ()){
				ArrayList<Complex> complex = new ArrayList<Complex>();
				complex.add(Ey);
				complex.add(Ez);
				return complex;
			}



		}else if(isMagneticEllipseOrVector()){

			if(isXZ()){
				ArrayList<Complex> complex = new ArrayList<Complex>();
				complex.add(Hx);
				complex.add(Hz);
				return complex;
			}else if(isXY()){
				ArrayList<Complex> complex = new ArrayList<Complex>();
				complex.add(Hx);
				complex.add(Hy);
				return complex;
			}else if(isYZ()){
				ArrayList<Complex> complex = new ArrayList<Complex>();
				complex.add(Hy);
				complex.add(Hz);
				return complex;
			}
		}else{
			// Complex cross product E×H without conjugation: each component is a difference of two
			// complex products, whose real part is ac−bd. Example: Ey=1+2i and Hz=3+4i give Ey·Hz
			// = (3−8)+(4+6)i = −5+10i, which is Sx when Ez or Hy is zero.
			double xRealT = (Ey.getReal()*Hz.getReal() - Ey.getImag()*Hz.getImag()) - (Ez.getReal()*Hy.getReal() - Ez.getImag()*Hy.getImag());
			double yRealT = (Ez.getReal()*Hx.getReal() - Ez.getImag()*Hx.getImag()) - (Ex.getReal()*Hz.getReal() - Ex.getImag()*Hz.getImag());
			double zRealT = (Ex.getReal()*Hy.getReal() - Ex.getImag()*Hy.getImag()) - (Ey.getReal()*Hx.getReal() - Ey.getImag()*Hx.getImag());
			
			// Imaginary parts use ad+bc of the same products, so Sx, Sy and Sz together equal E×H
			// component by component.
			double xImagT = (Ey.getReal()*Hz.getImag() + Ey.getImag()*Hz.getReal()) - (Ez.getReal()*Hy.getImag() + Ez.getImag()*Hy.getReal());
			double yImagT = (Ez.getReal()*Hx.getImag() + Ez.getImag()*Hx.getReal()) - (Ex.getReal()*Hz.getImag() + Ex.getImag()*Hz.getReal());
			double zImagT = (Ex.getReal()*Hy.getImag() + Ex.getImag()*Hy.getReal()) - (Ey.getReal()*Hx.getImag() + Ey.getImag()*Hx.getReal());
			
			
			Complex Sx = new Complex(xRealT, xImagT);
			Complex Sy = new Complex(yRealT, yImagT);
			Complex Sz = new Complex(zRealT, zImagT);

			
			if(isXZ()){
				ArrayList<Complex> complex = new ArrayList<Complex>();
				complex.add(Sx);
				complex.add(Sz);
				return complex;
			}else if(isXY()){
				ArrayList<Complex> complex = new ArrayList<Complex>();
				complex.add(Sx);
				complex.add(Sy);
				return complex;
			}else if(isYZ()){
				ArrayList<Complex> complex = new ArrayList<Complex>();
				complex.add(Sy);
				complex.add(Sz);
				return complex;
			}
		}

		
		
		
		
		



		// Reached only when ellipseDirection is outside 0 to 2; callers then get an empty list
		// rather than two entries.
		System.out.println("SHOUDNT GET HERE");

		return new ArrayList<Complex>();
	}

	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Same selection logic as getCorrespondingComplexStructure, but flattens the two components
	 * into four doubles: amplitude and phase of the first, then amplitude and phase of the second.
	 */
	ArrayList<Double> getCorrespondingComplex(int x, int y, boolean isTarget){
		//get all the field values at a position index		
		Complex[] vals = isTarget ? targetData[x][y] : backgroundData[x][y];
		Complex Ex = vals[0];
		Complex Ey = vals[1];
		Complex Ez = vals[2];
		Complex Hx = vals[3];
		Complex Hy = vals[4];
		Complex Hz = vals[5];


		
		//**********************************************************
		//**********************************************************
		//FOR ELLIPSES AND VECTORS
		if(isElectricEllipseOrVector()){
			
			if(isXZ()){
				ArrayList<Double> complex = new ArrayList<Double>();
				complex.add(Ex.getAmplitude());
				complex.add(Ex.getPhase());
				complex.add(Ez.getAmplitude());
				complex.add(Ez.getPhase());
				return complex;
			}else if(isXY()){
				ArrayList<Double> complex = new ArrayList<Double>();
				complex.add(Ex.getAmplitude());
				complex.add(Ex.getPhase());
				complex.add(Ey.getAmplitude());
				complex.add(Ey.getPhase());
				return complex;
			}else if(isYZ()){
				ArrayList<Double> complex = new ArrayList<Double>();
				complex.add(Ey.getAmplitude());
				complex.add(Ey.getPhase());
				complex.add(Ez.getAmplitude());
				complex.add(Ez.getPhase());
				return complex;
			}



		}else if(isMagneticEllipseOrVector()){

			if(isXZ()){
				ArrayList<Double> complex = new ArrayList<Double>();
				complex.add(Hx.getAmplitude());
				complex.add(Hx.getPhase());
				complex.add(Hz.getAmplitude());
				complex.add(Hz.getPhase());
				return complex;
			}else if(isXY()){
				ArrayList<Double> complex = new ArrayList<Double>();
				complex.add(Hx.getAmplitude());
				complex.add(Hx.getPhase());
				complex.add(Hy.getAmplitude());
				complex.add(Hy.getPhase());
				return complex;
			}else if(isYZ()){
				ArrayList<Double> complex = new ArrayList<Double>();
				complex.add(Hy.getAmplitude());
				complex.add(Hy.getPhase());
				complex.add(Hz.getAmplitude());
				complex.add(Hz.getPhase());
				return complex;
			}
		}else{
			// Same formula as in getCorrespondingComplexStructure, so both methods agree on which
			// product is drawn.
			double xRealT = (Ey.getReal()*Hz.getReal() - Ey.getImag()*Hz.getImag()) - (Ez.getReal()*Hy.getReal() - Ez.getImag()*Hy.getImag());
			double yRealT = (Ez.getReal()*Hx.getReal() - Ez.getImag()*Hx.getImag()) - (Ex.getReal()*Hz.getReal() - Ex.getImag()*Hz.getImag());
			double zRealT = (Ex.getReal()*Hy.getReal() - Ex.getImag()*Hy.getImag()) - (Ey.getReal()*Hx.getReal() - Ey.getImag()*Hx.getImag());
			
			double xImagT = (Ey.getReal()*Hz.getImag() + Ey.getImag()*Hz.getReal()) - (Ez.getReal()*Hy.getImag() + Ez.getImag()*Hy.getReal());
			double yImagT = (Ez.getReal()*Hx.getImag() + Ez.getImag()*Hx.getReal()) - (Ex.getReal()*Hz.getImag() + Ex.getImag()*Hz.getReal());
			double zImagT = (Ex.getReal()*Hy.getImag() + Ex.getImag()*Hy.getReal()) - (Ey.getReal()*Hx.getImag() + Ey.getImag()*Hx.getReal());
			
			
			Complex Sx = new Complex(xRealT, xImagT);
			Complex Sy = new Complex(yRealT, yImagT);
			Complex Sz = new Complex(zRealT, zImagT);

			
			if(isXZ()){
				ArrayList<Double> complex = new ArrayList<Double>();
				complex.add(Sx.getAmplitude());
				complex.add(Sx.getPhase());
				complex.add(Sz.getAmplitude());
				complex.add(Sz.getPhase());
				return complex;
			}else if(isXY()){
				ArrayList<Double> complex = new ArrayList<Double>();
				complex.add(Sx.getAmplitude());
				complex.add(Sx.getPhase());
				complex.add(Sy.getAmplitude());
				complex.add(Sy.getPhase());
				return complex;
			}else if(isYZ()){
				ArrayList<Double> complex = new ArrayList<Double>();
				complex.add(Sy.getAmplitude());
				complex.add(Sy.getPhase());
				complex.add(Sz.getAmplitude());
				complex.add(Sz.getPhase());
				return complex;
			}
		}

		
		
		
		
		



		// Same fallback: an empty list when no plane index matches.
		System.out.println("SHOUDNT GET HERE");

		return new ArrayList<Double>();
	}

	
	
	
	
	
	
	
	
	
	/**
	 * Cleans the switch result for display: NaN becomes 1 and either infinity becomes 1e-40.
	 * Example: percent normalisation with target 2 and background 0 gives 2/0*100 = Infinity,
	 * returned as 1e-40, while 0/0 gives NaN, returned as 1.
	 */
	double getCorrespondingValue(int x, int y, int field, int type, int direction, int value){
		double d = getCorrespondingValueSwitch(x,y,field,type,direction,value);
		
		d = Double.isNaN(d) ? 1 : d;
		d = Double.isInfinite(d) ? 1e-40 : d;
		
		
		return d;
	}
	
	
	
	
	
	
	
	/**
	 * Explicit-code counterpart of getCorrespondingValue(x, y). Field 0 is electric, 1 magnetic, 2
	 * E×H and 3 current; type 0 is target, 1 background, 2 normalised and 3 difference; direction
	 * is matched against Viewer_2's T, X, Y and Z; value goes to getValue(Complex, int). Menu
	 * state still enters through isNormalisedAmplitudeAtTime, isABS and normalise.
	 */
	double getCorrespondingValueSwitch(int x, int y, int field, int type, int direction, int value){
		//get all the field values at a position index
		Complex[] target = targetData[x][y];
		Complex[] background = backgroundData[x][y];

		Complex ExT = target[0];
		Complex EyT = target[1];
		Complex EzT = target[2];
		Complex HxT = target[3];
		Complex HyT = target[4];
		Complex HzT = target[5];

		Complex ExB = background[0];
		Complex EyB = background[1];
		Complex EzB = background[2];
		Complex HxB = background[3];
		Complex HyB = background[4];
		Complex HzB = background[5];

		
		
		
			
			
			
		
			
			
			
		
		//ELECTRIC
		if(field==0){
			if(type==0){
				if(direction==Viewer_2.T){
					// Total is the Euclidean norm of the three component values, so even for phase
					// or real parts it is a non-negative magnitude.
					return total(getValue(ExT, value),getValue(EyT, value),getValue(EzT, value));
				}else if(direction==Viewer_2.X){
					return getValue(ExT, value);
				}else if(direction==Viewer_2.Y){
					return getValue(EyT, value);
				}else if(direction==Viewer_2.Z){
					return getValue(EzT, value);
				}
			}else if(type==1){
				if(direction==Viewer_2.T){
					return total(getValue(ExB, value),getValue(EyB, value),getValue(EzB, value));
				}else if(direction==Viewer_2.X){
					return getValue(ExB, value);
				}else if(direction==Viewer_2.Y){
					return getValue(EyB, value);
				}else if(direction==Viewer_2.Z){
					return getValue(EzB, value);
				}
			}else if(type==2 || isNormalisedAmplitudeAtTime()){
				if(direction==Viewer_2.T){
					return normalise(total(getValue(ExT, value),getValue(EyT, value),getValue(EzT, value)),total(getValue(ExB, value),getValue(EyB, value),getValue(EzB, value)));
				}else if(direction==Viewer_2.X){
					return normalise(getValue(ExT, value),getValue(ExB, value));
				}else if(direction==Viewer_2.Y){
					return normalise(getValue(EyT, value),getValue(EyB, value));
				}else if(direction==Viewer_2.Z){
					return normalise(getValue(EzT, value),getValue(EzB, value));
				}
			}else if(type==3){
				if(direction==Viewer_2.T){
					// getValue(Complex, int) never takes absolute values, so isABS applies only to
					// the final difference here: for example, 1.0 − 3.0 becomes 2.0 instead of
					// −2.0.
					return isABS() ? Math.abs(total(getValue(ExT, value),getValue(EyT, value),getValue(EzT, value))-total(getValue(ExB, value),getValue(EyB, value),getValue(EzB, value))) : total(getValue(ExT, value),getValue(EyT, value),getValue(EzT, value))-total(getValue(ExB, value),getValue(EyB, value),getValue(EzB, value));
				}else if(direction==Viewer_2.X){
					return isABS() ? Math.abs(getValue(ExT, value)-getValue(ExB, value)) : getValue(ExT, value)-getValue(ExB, value);
				}else if(direction==Viewer_2.Y){
					return isABS() ? Math.abs(getValue(EyT, value)-getValue(EyB, value)) : getValue(EyT, value)-getValue(EyB, value);
				}else if(direction==Viewer_2.Z){
					return isABS() ? Math.abs(getValue(EzT, value)-getValue(EzB, value)) : getValue(EzT, value)-getValue(EzB, value);
				}
			}
		

			
		
		
		//MAGNETIC
		}else if(field==1){
			if(type==0){
				if(direction==Viewer_2.T){
					// The magnetic block mirrors the electric one exactly, using the H components
					// at indices 3 to 5.
					return total(getValue(HxT, value),getValue(HyT, value),getValue(HzT, value));
				}else if(direction==Viewer_2.X){
					return getValue(HxT, value);
				}else if(direction==Viewer_2.Y){
					return getValue(HyT, value);
				}else if(direction==Viewer_2.Z){
					return getValue(HzT, value);
				}
			}else if(type==1){
				if(direction==Viewer_2.T){
					return total(getValue(HxB, value),getValue(HyB, value),getValue(HzB, value));
				}else if(direction==Viewer_2.X){
					return getValue(HxB, value);
				}else if(direction==Viewer_2.Y){
					return getValue(HyB, value);
				}else if(direction==Viewer_2.Z){
					return getValue(HzB, value);
				}
			}else if(type==2 || isNormalisedAmplitudeAtTime()){
				if(direction==Viewer_2.T){
					return normalise(total(getValue(HxT, value),getValue(HyT, value),getValue(HzT, value)),total(getValue(HxB, value),getValue(HyB, value),getValue(HzB, value)));
				}else if(direction==Viewer_2.X){
					return normalise(getValue(HxT, value),getValue(HxB, value));
				}else if(direction==Viewer_2.Y){
					return normalise(getValue(HyT, value),getValue(HyB, value));
				}else if(direction==Viewer_2.Z){
					return normalise(getValue(HzT, value),getValue(HzB, value));
				}
			}else if(type==3){
				if(direction==Viewer_2.T){
					return isABS() ? Math.abs(total(getValue(HxT, value),getValue(HyT, value),getValue(HzT, value))-total(getValue(HxB, value),getValue(HyB, value),getValue(HzB, value))) : total(getValue(HxT, value),getValue(HyT, value),getValue(HzT, value))-total(getValue(HxB, value),getValue(HyB, value),getValue(HzB, value));
				}else if(direction==Viewer_2.X){
					return isABS() ? Math.abs(getValue(HxT, value)-getValue(HxB, value)) : getValue(HxT, value)-getValue(HxB, value);
				}else if(direction==Viewer_2.Y){
					return isABS() ? Math.abs(getValue(HyT, value)-getValue(HyB, value)) : getValue(HyT, value)-getValue(HyB, value);
				}else if(direction==Viewer_2.Z){
					return isABS() ? Math.abs(getValue(HzT, value)-getValue(HzB, value)) : getValue(HzT, value)-getValue(HzB, value);
				}
			}
	
			
			
		
			
			
			
			
		//VECTOR
		}else if(field==2){
			// Target E×H, the same complex cross product as in the complex-pair methods. It is
			// built for both models even when only one is displayed.
			double xRealT = (EyT.getReal()*HzT.getReal() - EyT.getImag()*HzT.getImag()) - (EzT.getReal()*HyT.getReal() - EzT.getImag()*HyT.getImag());
			double yRealT = (EzT.getReal()*HxT.getReal() - EzT.getImag()*HxT.getImag()) - (ExT.getReal()*HzT.getReal() - ExT.getImag()*HzT.getImag());
			double zRealT = (ExT.getReal()*HyT.getReal() - ExT.getImag()*HyT.getImag()) - (EyT.getReal()*HxT.getReal() - EyT.getImag()*HxT.getImag());
			
			double xImagT = (EyT.getReal()*HzT.getImag() + EyT.getImag()*HzT.getReal()) - (EzT.getReal()*HyT.getImag() + EzT.getImag()*HyT.getReal());
			double yImagT = (EzT.getReal()*HxT.getImag() + EzT.getImag()*HxT.getReal()) - (ExT.getReal()*HzT.getImag() + ExT.getImag()*HzT.getReal());
			double zImagT = (ExT.getReal()*HyT.getImag() + ExT.getImag()*HyT.getReal()) - (EyT.getReal()*HxT.getImag() + EyT.getImag()*HxT.getReal());
			
			
			Complex SxT = new Complex(xRealT, xImagT);
			Complex SyT = new Complex(yRealT, yImagT);
			Complex SzT = new Complex(zRealT, zImagT);
			
			
			
			
			
			// Background E×H from the background samples, needed by the background, normalised and
			// difference types.
			double xRealB = (EyB.getReal()*HzB.getReal() - EyB.getImag()*HzB.getImag()) - (EzB.getReal()*HyB.getReal() - EzB.getImag()*HyB.getImag());
			double yRealB = (EzB.getReal()*HxB.getReal() - EzB.getImag()*HxB.getImag()) - (ExB.getReal()*HzB.getReal() - ExB.getImag()*HzB.getImag());
			double zRealB = (ExB.getReal()*HyB.getReal() - ExB.getImag()*HyB.getImag()) - (EyB.getReal()*HxB.getReal() - EyB.getImag()*HxB.getImag());
			
			double xImagB = (EyB.getReal()*HzB.getImag() + EyB.getImag()*HzB.getReal()) - (EzB.getReal()*HyB.getImag() + EzB.getImag()*HyB.getReal());
			double yImagB = (EzB.getReal()*HxB.getImag() + EzB.getImag()*HxB.getReal()) - (ExB.getReal()*HzB.getImag() + ExB.getImag()*HzB.getReal());
			double zImagB = (ExB.getReal()*HyB.getImag() + ExB.getImag()*HyB.getReal()) - (EyB.getReal()*HxB.getImag() + EyB.getImag()*HxB.getReal());
			
			
			Complex SxB = new Complex(xRealB, xImagB);
			Complex SyB = new Complex(yRealB, yImagB);
			Complex SzB = new Complex(zRealB, zImagB);
			
		
			
			
			
			
			
			
			
		
			// Type and direction dispatch mirrors the electric and magnetic blocks, applied to the
			// product components.
			if(type==0){
				if(direction==Viewer_2.T){
					return total(getValue(SxT, value),getValue(SyT, value),getValue(SzT, value));
				}else if(direction==Viewer_2.X){
					return getValue(SxT, value);
				}else if(direction==Viewer_2.Y){
					return getValue(SyT, value);
				}else if(direction==Viewer_2.Z){
					return getValue(SzT, value);
				}
			}else if(type==1){
				if(direction==Viewer_2.T){
					return total(getValue(SxB, value),getValue(SyB, value),getValue(SzB, value));
				}else if(direction==Viewer_2.X){
					return getValue(SxB, value);
				}else if(direction==Viewer_2.Y){
					return getValue(SyB, value);
				}else if(direction==Viewer_2.Z){
					return getValue(SzB, value);
				}
			}else if(type==2 || isNormalisedAmplitudeAtTime()){
				if(direction==Viewer_2.T){
					return normalise(total(getValue(SxT, value),getValue(SyT, value),getValue(SzT, value)),total(getValue(SxB, value),getValue(SyB, value),getValue(SzB, value)));
				}else if(direction==Viewer_2.X){
					return normalise(getValue(SxT, value),getValue(SxB, value));
				}else if(direction==Viewer_2.Y){
					return normalise(getValue(SyT, value),getValue(SyB, value));
				}else if(direction==Viewer_2.Z){
					return normalise(getValue(SzT, value),getValue(SzB, value));
				}
			}else if(type==3){
				if(direction==Viewer_2.T){
					return isABS() ? Math.abs(total(getValue(SxT, value),getValue(SyT, value),getValue(SzT, value))-total(getValue(SxB, value),getValue(SyB, value),getValue(SzB, value))) : total(getValue(SxT, value),getValue(SyT, value),getValue(SzT, value))-total(getValue(SxB, value),getValue(SyB, value),getValue(SzB, value));
				}else if(direction==Viewer_2.X){
					return isABS() ? Math.abs(getValue(SxT, value)-getValue(SxB, value)) : getValue(SxT, value)-getValue(SxB, value);
				}else if(direction==Viewer_2.Y){
					return isABS() ? Math.abs(getValue(SyT, value)-getValue(SyB, value)) : getValue(SyT, value)-getValue(SyB, value);
				}else if(direction==Viewer_2.Z){
					return isABS() ? Math.abs(getValue(SzT, value)-getValue(SzB, value)) : getValue(SzT, value)-getValue(SzB, value);
				}
			}
			
			
			
			
			
			
			
			
			
			
			
			
			
			
			
			
			
			
			
			
		
			
			
			
			
			
			
			
		
			
			
			
			
			
			
			
			
		//CURRENT
		}
		// A separate if rather than an else-if, but field 3 cannot match the branches above, so
		// fields 0 to 2 that find no case still fall through to return 0.
		if(field==3){
			// Conductivity always comes from the first earth model of the target survey, evaluated
			// at the cell's first absolute position, and is applied to both target and background
			// samples.
			EarthModel m = (EarthModel)v.targetSurvey.earthTable.getAllItems().get(0);
			double conductivity = m.getConductivity(absolutePositions[x][y][0]);
	

			if(type==0){
				if(direction==Viewer_2.T){
					// Current is the electric value times conductivity; for total it is the norm
					// times conductivity, e.g. components 3, 4, 0 with conductivity 0.1 give 0.5.
					return total(getValue(ExT, value),getValue(EyT, value),getValue(EzT, value))*conductivity;
				}else if(direction==Viewer_2.X){
					return getValue(ExT, value)*conductivity;
				}else if(direction==Viewer_2.Y){
					return getValue(EyT, value)*conductivity;
				}else if(direction==Viewer_2.Z){
					return getValue(EzT, value)*conductivity;
				}
			}else if(type==1){
				if(direction==Viewer_2.T){
					return total(getValue(ExB, value),getValue(EyB, value),getValue(EzB, value))*conductivity;
				}else if(direction==Viewer_2.X){
					return getValue(ExB, value)*conductivity;
				}else if(direction==Viewer_2.Y){
					return getValue(EyB, value)*conductivity;
				}else if(direction==Viewer_2.Z){
					return getValue(EzB, value)*conductivity;
				}
			}else if(type==2){
				if(direction==Viewer_2.T){
					return normalise(total(getValue(ExT, value),getValue(EyT, value),getValue(EzT, value))*conductivity,total(getValue(ExB, value),getValue(EyB, value),getValue(EzB, value))*conductivity);
				}else if(direction==Viewer_2.X){
					return normalise(getValue(ExT, value)*conductivity,getValue(ExB, value)*conductivity);
				}else if(direction==Viewer_2.Y){
					return normalise(getValue(EyT, value)*conductivity,getValue(EyB, value)*conductivity);
				}else if(direction==Viewer_2.Z){
					return normalise(getValue(EzT, value)*conductivity,getValue(EzB, value)*conductivity);
				}
			}else if(type==3){
				// Conductivity multiplies both terms, so the difference equals conductivity times
				// the plain electric difference.
				if(direction==Viewer_2.T){
					return isABS() ? Math.abs(total(getValue(ExT, value),getValue(EyT, value),getValue(EzT, value))*conductivity-total(getValue(ExB, value),getValue(EyB, value),getValue(EzB, value))*conductivity) : total(getValue(ExT, value),getValue(EyT, value),getValue(EzT, value))*conductivity-total(getValue(ExB, value),getValue(EyB, value),getValue(EzB, value))*conductivity;
				}else if(direction==Viewer_2.X){
					return isABS() ? Math.abs(getValue(ExT, value)*conductivity-getValue(ExB, value)*conductivity) : getValue(ExT, value)*conductivity-getValue(ExB, value)*conductivity;
				}else if(direction==Viewer_2.Y){
					return isABS() ? Math.abs(getValue(EyT, value)*conductivity-getValue(EyB, value)*conductivity) : getValue(EyT, value)*conductivity-getValue(EyB, value)*conductivity;
				}else if(direction==Viewer_2.Z){
					return isABS() ? Math.abs(getValue(EzT, value)*conductivity-getValue(EzB, value)*conductivity) : getValue(EzT, value)*conductivity-getValue(EzB, value)*conductivity;
				}
			}
		
		}
		// Reached when the codes match no branch.
		return 0;
	}
	
	/**
	 * Menu-driven scalar for one grid cell: the field comes from gridField, the model from
	 * gridModel, the direction from gridDirection and the quantity from getValue(Complex). Unlike
	 * the coded version, NaN and infinities are returned unchanged.
	 */
	double getCorrespondingValue(int x, int y){
		//get all the field values at a position index
		Complex[] target = targetData[x][y];
		Complex[] background = backgroundData[x][y];
		
		Complex ExT = target[0];
		Complex EyT = target[1];
		Complex EzT = target[2];
		Complex HxT = target[3];
		Complex HyT = target[4];
		Complex HzT = target[5];

		Complex ExB = background[0];
		Complex EyB = background[1];
		Complex EzB = background[2];
		Complex HxB = background[3];
		Complex HyB = background[4];
		Complex HzB = background[5];
		
		//ELECTRIC
		if(isElectric()){
			if(isTarget()){
				if(isTotal()){
					return total(getValue(ExT),getValue(EyT),getValue(EzT));
				}else if(isX()){
					return getValue(ExT);
				}else if(isY()){
					return getValue(EyT);
				}else if(isZ()){
					return getValue(EzT);
				}
			}else if(isBackground()){
				if(isTotal()){
					return total(getValue(ExB),getValue(EyB),getValue(EzB));
				}else if(isX()){
					return getValue(ExB);
				}else if(isY()){
					return getValue(EyB);
				}else if(isZ()){
					return getValue(EzB);
				}
			}else if(isNormalised()){
				if(isTotal()){
					return normalise(total(getValue(ExT),getValue(EyT),getValue(EzT)),total(getValue(ExB),getValue(EyB),getValue(EzB)));
				}else if(isX()){
					return normalise(getValue(ExT),getValue(ExB));
				}else if(isY()){
					return normalise(getValue(EyT),getValue(EyB));
				}else if(isZ()){
					return normalise(getValue(EzT),getValue(EzB));
				}
			}else if(isDifference()){
				if(isTotal()){
					// getValue(Complex) has already applied isABS to each component, so the
					// difference itself may be negative: in an absolute direction, real parts −3
					// and 1 give 3 − 1 = 2, but 1 and −3 give 1 − 3 = −2.
					return total(getValue(ExT),getValue(EyT),getValue(EzT))-total(getValue(ExB),getValue(EyB),getValue(EzB));
				}else if(isX()){
					return getValue(ExT)-getValue(ExB);
				}else if(isY()){
					return getValue(EyT)-getValue(EyB);
				}else if(isZ()){
					return getValue(EzT)-getValue(EzB);
				}
			}
			
		
		//MAGNETIC
		}else if(isMagnetic()){
			if(isTarget()){
				if(isTotal()){
					return total(getValue(HxT),getValue(HyT),getValue(HzT));
				}else if(isX()){
					return getValue(HxT);
				}else if(isY()){
					return getValue(HyT);
				}else if(isZ()){
					return getValue(HzT);
				}
			}else if(isBackground()){
				if(isTotal()){
					return total(getValue(HxB),getValue(HyB),getValue(HzB));
				}else if(isX()){
					return getValue(HxB);
				}else if(isY()){
					return getValue(HyB);
				}else if(isZ()){
					return getValue(HzB);
				}
			}else if(isNormalised()){
				if(isTotal()){
					return normalise(total(getValue(HxT),getValue(HyT),getValue(HzT)),total(getValue(HxB),getValue(HyB),getValue(HzB)));
				}else if(isX()){
					return normalise(getValue(HxT),getValue(HxB));
				}else if(isY()){
					return normalise(getValue(HyT),getValue(HyB));
				}else if(isZ()){
					return normalise(getValue(HzT),getValue(HzB));
				}
			}else if(isDifference()){
				if(isTotal()){
					return total(getValue(HxT),getValue(HyT),getValue(HzT))-total(getValue(HxB),getValue(HyB),getValue(HzB));
				}else if(isX()){
					return getValue(HxT)-getValue(HxB);
				}else if(isY()){
					return getValue(HyT)-getValue(HyB);
				}else if(isZ()){
					return getValue(HzT)-getValue(HzB);
				}
			}
		
		//VECTOR
		}else if(isPoynting()){
			// Same E×H construction as in the coded version, for the target first and then the
			// background.
			double xRealT = (EyT.getReal()*HzT.getReal() - EyT.getImag()*HzT.getImag()) - (EzT.getReal()*HyT.getReal() - EzT.getImag()*HyT.getImag());
			double yRealT = (EzT.getReal()*HxT.getReal() - EzT.getImag()*HxT.getImag()) - (ExT.getReal()*HzT.getReal() - ExT.getImag()*HzT.getImag());
			double zRealT = (ExT.getReal()*HyT.getReal() - ExT.getImag()*HyT.getImag()) - (EyT.getReal()*HxT.getReal() - EyT.getImag()*HxT.getImag());
			
			double xImagT = (EyT.getReal()*HzT.getImag() + EyT.getImag()*HzT.getReal()) - (EzT.getReal()*HyT.getImag() + EzT.getImag()*HyT.getReal());
			double yImagT = (EzT.getReal()*HxT.getImag() + EzT.getImag()*HxT.getReal()) - (ExT.getReal()*HzT.getImag() + ExT.getImag()*HzT.getReal());
			double zImagT = (ExT.getReal()*HyT.getImag() + ExT.getImag()*HyT.getReal()) - (EyT.getReal()*HxT.getImag() + EyT.getImag()*HxT.getReal());
			
			
			Complex SxT = new Complex(xRealT, xImagT);
			Complex SyT = new Complex(yRealT, yImagT);
			Complex SzT = new Complex(zRealT, zImagT);
			
			
			
			
			
			double xRealB = (EyB.getReal()*HzB.getReal() - EyB.getImag()*HzB.getImag()) - (EzB.getReal()*HyB.getReal() - EzB.getImag()*HyB.getImag());
			double yRealB = (EzB.getReal()*HxB.getReal() - EzB.getImag()*HxB.getImag()) - (ExB.getReal()*HzB.getReal() - ExB.getImag()*HzB.getImag());
			double zRealB = (ExB.getReal()*HyB.getReal() - ExB.getImag()*HyB.getImag()) - (EyB.getReal()*HxB.getReal() - EyB.getImag()*HxB.getImag());
			
			double xImagB = (EyB.getReal()*HzB.getImag() + EyB.getImag()*HzB.getReal()) - (EzB.getReal()*HyB.getImag() + EzB.getImag()*HyB.getReal());
			double yImagB = (EzB.getReal()*HxB.getImag() + EzB.getImag()*HxB.getReal()) - (ExB.getReal()*HzB.getImag() + ExB.getImag()*HzB.getReal());
			double zImagB = (ExB.getReal()*HyB.getImag() + ExB.getImag()*HyB.getReal()) - (EyB.getReal()*HxB.getImag() + EyB.getImag()*HxB.getReal());
			
			
			Complex SxB = new Complex(xRealB, xImagB);
			Complex SyB = new Complex(yRealB, yImagB);
			Complex SzB = new Complex(zRealB, zImagB);
			
		
			
			
			
			
			
			
			// Same model dispatch as the electric block, applied to the E×H components.
			if(isTarget()){
				if(isTotal()){
					return total(getValue(SxT),getValue(SyT),getValue(SzT));
				}else if(isX()){
					return getValue(SxT);
				}else if(isY()){
					return getValue(SyT);
				}else if(isZ()){
					return getValue(SzT);
				}
			}else if(isBackground()){
				if(isTotal()){
					return total(getValue(SxB),getValue(SyB),getValue(SzB));
				}else if(isX()){
					return getValue(SxB);
				}else if(isY()){
					return getValue(SyB);
				}else if(isZ()){
					return getValue(SzB);
				}
			}else if(isNormalised()){
				if(isTotal()){
					return normalise(total(getValue(SxT),getValue(SyT),getValue(SzT)),total(getValue(SxB),getValue(SyB),getValue(SzB)));
				}else if(isX()){
					return normalise(getValue(SxT),getValue(SxB));
				}else if(isY()){
					return normalise(getValue(SyT),getValue(SyB));
				}else if(isZ()){
					return normalise(getValue(SzT),getValue(SzB));
				}
			}else if(isDifference()){
				if(isTotal()){
					return total(getValue(SxT),getValue(SyT),getValue(SzT))-total(getValue(SxB),getValue(SyB),getValue(SzB));
				}else if(isX()){
					return getValue(SxT)-getValue(SxB);
				}else if(isY()){
					return getValue(SyT)-getValue(SyB);
				}else if(isZ()){
					return getValue(SzT)-getValue(SzB);
				}
			}
			
			
			
			
			
			
			
			
			
			
			
			
			
		//CURRENT
		}
		// A separate if after the chain; isCurrent is false whenever an earlier field predicate
		// was true, so this only adds the conductivity case.
		if(isCurrent()){
			// Same conductivity lookup as in the coded version: the first target earth model at
			// the cell's first absolute position.
			EarthModel m = (EarthModel)v.targetSurvey.earthTable.getAllItems().get(0);
			double conductivity = m.getConductivity(absolutePositions[x][y][0]);
	

			if(isTarget()){
				if(isTotal()){
					return total(getValue(ExT),getValue(EyT),getValue(EzT))*conductivity;
				}else if(isX()){
					return getValue(ExT)*conductivity;
				}else if(isY()){
					return getValue(EyT)*conductivity;
				}else if(isZ()){
					return getValue(EzT)*conductivity;
				}
			}else if(isBackground()){
				if(isTotal()){
					return total(getValue(ExB),getValue(EyB),getValue(EzB))*conductivity;
				}else if(isX()){
					return getValue(ExB)*conductivity;
				}else if(isY()){
					return getValue(EyB)*conductivity;
				}else if(isZ()){
					return getValue(EzB)*conductivity;
				}
			}else if(isNormalised()){
				if(isTotal()){
					return normalise(total(getValue(ExT),getValue(EyT),getValue(EzT))*conductivity,total(getValue(ExB),getValue(EyB),getValue(EzB))*conductivity);
				}else if(isX()){
					return normalise(getValue(ExT)*conductivity,getValue(ExB)*conductivity);
				}else if(isY()){
					return normalise(getValue(EyT)*conductivity,getValue(EyB)*conductivity);
				}else if(isZ()){
					return normalise(getValue(EzT)*conductivity,getValue(EzB)*conductivity);
				}
			}else if(isDifference()){
				// No absolute value is applied to this difference; any absolute value comes from
				// getValue for each component.
				if(isTotal()){
					return total(getValue(ExT),getValue(EyT),getValue(EzT))*conductivity-total(getValue(ExB),getValue(EyB),getValue(EzB))*conductivity;
				}else if(isX()){
					return getValue(ExT)*conductivity-getValue(ExB)*conductivity;
				}else if(isY()){
					return getValue(EyT)*conductivity-getValue(EyB)*conductivity;
				}else if(isZ()){
					return getValue(EzT)*conductivity-getValue(EzB)*conductivity;
				}
			}
		
		}
		// Returned when no menu combination matched.
		return 0;
	}

	/**
	 * Euclidean norm, e.g. (3, 4, 0) gives 5; the signs of the inputs are lost.
	 */
	public double total(double x, double y, double z){
		return Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2)+Math.pow(z, 2));
	}

	/**
	 * Amplitude at time is tested first, so profile views 6 and 7 override the grid component. It
	 * uses the owner's current frequency and time, so its result changes as those change. Returns
	 * 0 when no known component is selected.
	 */
	public double getValue(Complex c){
		if(isAmplitudeAtTime()){
			return isABS() ? Math.abs(c.getAmplitudeAtTime(v.frequency, v.time)) : c.getAmplitudeAtTime(v.frequency, v.time);
		}else if(isAmplitude()){
			return isABS() ? Math.abs(c.getAmplitude()) : c.getAmplitude();
		}else if(isPhase()){
			return isABS() ? Math.abs(c.getPhase()) : c.getPhase();
		}else if(isReal()){
			return isABS() ? Math.abs(c.getReal()) : c.getReal();
		}else if(isImag()){
			return isABS() ? Math.abs(c.getImag()) : c.getImag();
		}else{
			return 0;
		}
	}

	/**
	 * Pure lookup by code with no absolute value: 0 amplitude, 1 phase, 2 real, 3 imaginary, 4 and
	 * 5 amplitude at time, anything else 0.
	 */
	public double getValue(Complex c, int value){
		if(value==4 || value==5){
			return c.getAmplitudeAtTime(v.frequency, v.time);
		}else if(value==0){
			return c.getAmplitude();
		}else if(value==1){
			return c.getPhase();
		}else if(value==2){
			return c.getReal();
		}else if(value==3){
			return c.getImag();
		}else{
			return 0;
		}
	
	}

	/**
	 * The mode is read from gridModel even when this is called from the coded path.
	 */
	public double normalise(double target, double background){
		if(v.menu.gridModel.getSelectedIndex()==3){
			// Percent change relative to the background: target 1.2 with background 1.0 gives
			// about 20. A zero background yields infinity or NaN, which only the coded
			// getCorrespondingValue replaces.
			return ((target-background)/background)*100;
		}else{

			
			// In ratio mode a zero background returns the fixed value 40.0 instead of dividing.
			if(background==0){
				return 40.0;
			}else{
				// Adds a random amount below 1e-40. For a ratio near 1 this is below double
				// precision and leaves the value unchanged, so it only shows when the ratio itself
				// is near zero.
				return (target/background)+(Math.random()*1e-40);
			}
		}
	}

	
}
