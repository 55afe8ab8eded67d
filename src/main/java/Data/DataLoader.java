/*
 * Reads a text file of numeric rows into a Survey_2, with one row per measurement. Each row builds
 * a transmitter, a receiver and a frequency entry and registers them in the survey's tables to get
 * their IDs. It then stores an FDDatatype holding the E and H field vectors under those IDs. The
 * H-field values are scaled, and optionally phase-reversed, on the way in. Rows that fail to parse
 * are skipped silently, and the survey is returned with whatever rows loaded.
 */
package Data;

import DataStructures.Complex;
import DataStructures.Orientation2D;
import DataStructures.Point3D;

import WelriVo.EHVector;
import WelriVo.FDDatatype;
import WelriVo.FDField;
import WelriVo.FDVector;

import Receiver.GenericReceiver;

import Survey.Survey_2;

import Text.Text_2;

import Transmitter.ElectricBipoleTransmitter;

import Waveform.FrequencyAmplitudePair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class DataLoader {
	/**
	 * hFieldAmplitudeMultiplier scales all six H components, and hFieldPhaseflip calls
	 * reversePhase on the H vector after that scaling; if the file cannot be opened, the empty
	 * survey is returned.
	 */
	public static Survey_2 loadSurvey(File f, double hFieldAmplitudeMultiplier, boolean hFieldPhaseflip) {
		Survey_2 s = new Survey_2();
		int lineN = 0;
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			String line = "";

			while ((line = in.readLine()) != null) {
				try {
					// lineN is tested before it is incremented, so the messages show 0, 1000, 2000
					// and so on, printed while reading the 1st, 1001st and 2001st line.
					if (lineN % 1000 == 0) System.out.println("Importing Line "+lineN);
					lineN+=1;
					// A row with fewer than 21 values throws at the first missing index, before
					// any table is touched; it is caught below, so the loop moves on to the next
					// row.
					ArrayList<Double> split = Text_2.split(line);
					// The first two columns are not used, but must hold numbers
					split.get(0).doubleValue();
					split.get(1).doubleValue();
					double tX = split.get(2);
					double tZ = split.get(3);
					double tInc = split.get(4);
					double tDec = split.get(5);
					double rX = split.get(6);
					double rZ = split.get(7);
					double freq = split.get(8);

					double ExRe = split.get(9);
					double ExIm = split.get(10);
					double EyRe = split.get(11);
					double EyIm = split.get(12);
					double EzRe = split.get(13);
					double EzIm = split.get(14);

					double HxRe = split.get(15)*hFieldAmplitudeMultiplier;
					double HxIm = split.get(16)*hFieldAmplitudeMultiplier;
					double HyRe = split.get(17)*hFieldAmplitudeMultiplier;
					double HyIm = split.get(18)*hFieldAmplitudeMultiplier;
					double HzRe = split.get(19)*hFieldAmplitudeMultiplier;
					double HzIm = split.get(20)*hFieldAmplitudeMultiplier;

					// Positions lie in the x–z plane with y fixed at 0; column 4 becomes the
					// transmitter's inclination and column 5 its declination.
					ElectricBipoleTransmitter t = new ElectricBipoleTransmitter(new Point3D(tX, 0, tZ), new Orientation2D(tInc, tDec), 1);
					GenericReceiver r = new GenericReceiver(new Point3D(rX, 0, rZ));
					FrequencyAmplitudePair fap = new FrequencyAmplitudePair(freq, 1);

					// The returned indices tie this measurement to its transmitter, receiver and
					// frequency through the FDDatatype built below.
					int transID = s.transmitterTable.addItem(t);
					int recID = s.receiverTable.addItem(r);
					int waveID = s.waveformTable.addItem(fap);
					FDDatatype d = new FDDatatype(recID, transID, waveID, -1);
					FDVector E = new FDVector(new Complex(ExRe, ExIm),new Complex(EyRe, EyIm),new Complex(EzRe, EzIm));
					FDVector H = new FDVector(new Complex(HxRe, HxIm),new Complex(HyRe, HyIm),new Complex(HzRe, HzIm));
					if (hFieldPhaseflip) {
						H.reversePhase();
					}
					d.field = new FDField(new EHVector(E, H));
					s.dataTable.addItem(d);
				}catch(Exception e1) {

				}
			}
			return s;
		}catch(Exception e) {

		}
		return s;
	}
}
