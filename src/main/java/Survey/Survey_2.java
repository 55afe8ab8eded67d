/*
 * Gathers the receivers, transmitters, waveforms, earth models and frequency-domain data of a
 * survey in separate tables, with a configuration table listing which identifiers are used
 * together. The constructor gives each table a default item of the type it holds.
 * addSurveyConfiguration merges another Survey_2 into this one, adding its items here and
 * recording the identifiers they receive in a new configuration, while getMainConfigurations
 * builds one configuration per earth model from everything present. isEquals and hashCode compare
 * and summarise surveys by table contents, toString prints part of them, and exportEarth writes
 * the first earth model's layers to a file on a background thread.
 */
package Survey;

import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Earth.EarthModel;
import Earth.EarthTable;
import Earth.Layer;

import WelriVo.FDDatatable;
import WelriVo.FDDatatype;

import Receiver.GenericReceiver;
import Receiver.ReceiverTable;

import Table.EMItem;

import Transmitter.ElectricBipoleTransmitter;
import Transmitter.TransmitterTable;

import Waveform.FrequencyAmplitudePair;
import Waveform.WaveformTable;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

public class Survey_2
   {
      /**
       * Public tables read by all methods; identifiers held in data rows and configurations refer
       * to items in these tables.
       */
      public ReceiverTable           receiverTable      = new ReceiverTable();
      public TransmitterTable        transmitterTable   = new TransmitterTable();
      public EarthTable              earthTable         = new EarthTable();
      public WaveformTable           waveformTable      = new WaveformTable();
      public FDDatatable             dataTable          = new FDDatatable();
      public SurveyConfigurationTable configurationTable = new SurveyConfigurationTable();

      public Survey_2()
         {
            // Each table receives an item of the type it stores: a receiver and an east-facing
            // bipole transmitter at the origin, a frequency/amplitude pair of 1.0 and 1.0, an
            // earth model and a data row whose four identifiers are all -1.
            receiverTable.setDatatype(new GenericReceiver(Point3D.ORIGIN));
            transmitterTable.setDatatype(new ElectricBipoleTransmitter(Point3D.ORIGIN, Orientation2D.EAST_ORIENTATION, 1.0));
            earthTable.setDatatype(new EarthModel());
            waveformTable.setDatatype(new FrequencyAmplitudePair(1.0, 1.0));
            dataTable.setDatatype(new FDDatatype(-1, -1, -1, -1));
         }

      public void exportEarth(final boolean isTarget)
         {
            // The write runs on a new thread, so the method returns before the file exists and
            // callers get no signal of completion or failure.
            Thread t = new Thread(new Runnable()
               {
                  @Override
                  public void run()
                     {
                        try
                           {
                              // The file name is TMP/LastT.tmp for a target model and
                              // TMP/LastB.tmp otherwise; FileWriter throws if the TMP directory
                              // does not exist, and the catch below absorbs that.
                              BufferedWriter out = new BufferedWriter(new FileWriter("TMP/Last" + (isTarget ? "T" : "B") + ".tmp"));
                              EarthModel m = (EarthModel) earthTable.getAllItems().get(0);
                              // Each layer becomes one line of resistivity, anisotropy and
                              // thickness separated by tabs, in the order getAllLayering returns
                              // them.
                              for (Layer l : m.getAllLayering())
                                 {
                                    out.write(l.getResistivity() + "\t" + l.getAnisotropy() + "\t" + l.getThickness());
                                    out.newLine();
                                 }
                              out.close();
                           }
                        catch (Exception e)
                           {
                              // export failures are ignored
                           }
                     }
               });
            t.start();
         }

      @Override
      public String toString()
         {
            // Receivers and data rows are left out; only transmitters, frequencies and earth
            // models are listed, one item per line.
            String s = "";
            s += "\nTransmitters\n";
            for (EMItem i : transmitterTable.getAllItems())
               s += i.toString() + "\n";
            s += "\nFrequencies\n";
            for (EMItem i : waveformTable.getAllItems())
               s += i.toString() + "\n";
            s += "\n\nEarth Model\n";
            for (EMItem i : earthTable.getAllItems())
               s += i.toString() + "\n";
            return s;
         }

      // one configuration per earth model, each covering all receivers, transmitters and frequencies
      public ArrayList<SurveyConfiguration> getMainConfigurations()
         {
            ArrayList<SurveyConfiguration> configurations = new ArrayList<SurveyConfiguration>();
            ArrayList<Integer> receiverIdentifiers = receiverTable.getAllIdentifiers();
            ArrayList<Integer> transmitterIdentifiers = transmitterTable.getAllIdentifiers();
            ArrayList<Integer> frequencyAmplitudePairIdentifiers = waveformTable.getAllIdentifiers();
            // Template configuration with earth model -1, cloned once per earth model so each copy
            // can carry its own earthModelID.
            SurveyConfiguration c = new SurveyConfiguration(-1, receiverIdentifiers, transmitterIdentifiers,
                     frequencyAmplitudePairIdentifiers);
            // E.g. earth models with IDs 4 and 9 yield two configurations sharing the receiver,
            // transmitter and frequency identifiers and differing only in earth model 4 versus 9;
            // an empty earth table yields an empty list.
            for (EMItem i : earthTable.getAllItems())
               {
                  EarthModel e = (EarthModel) i;
                  SurveyConfiguration sc = (SurveyConfiguration) c.clone();
                  sc.earthModelID = e.getID();
                  configurations.add(sc);
               }
            return configurations;
         }

      public boolean isEquals(Survey_2 s)
         {
            // Checks only that every item here is contained in the matching table of s, so s may
            // hold extra items and still compare equal; data and configuration tables are not
            // compared.
            boolean isSame = true;
            for (EMItem i : receiverTable.getAllItems())
               isSame = isSame && s.receiverTable.contains(i);
            // Each table check returns false as soon as a mismatch has been seen, skipping the
            // remaining tables.
            if (!isSame)
               return false;
            for (EMItem i : transmitterTable.getAllItems())
               isSame = isSame && s.transmitterTable.contains(i);
            if (!isSame)
               return false;
            for (EMItem i : waveformTable.getAllItems())
               isSame = isSame && s.waveformTable.contains(i);
            if (!isSame)
               return false;
            for (EMItem i : earthTable.getAllItems())
               isSame = isSame && s.earthTable.contains(i);
            if (!isSame)
               return false;
            return true;
         }

      @Override
      public int hashCode()
         {
            // Sums item hash codes weighted 1 for receivers and transmitters, 1000 for waveforms
            // and 10000 for earth models, so order within a table does not matter; e.g. hashes 5,
            // 7, 2 and 3 give 5 + 7 + 2000 + 30000 = 32007.
            double hashcode = 0;
            for (EMItem r : receiverTable.getAllItems())
               hashcode += r.hashCode();
            for (EMItem t : transmitterTable.getAllItems())
               hashcode += ((ElectricBipoleTransmitter) t).hashCode();
            for (EMItem f : waveformTable.getAllItems())
               hashcode += f.hashCode() * 1000;
            for (EMItem e : earthTable.getAllItems())
               hashcode += e.hashCode() * 10000;
            return (int) hashcode;
         }

      public void addSurveyConfiguration(Survey_2 s)
         {
            ArrayList<Integer> receiverIdentifiers = new ArrayList<Integer>();
            ArrayList<Integer> transmitterIdentifiers = new ArrayList<Integer>();
            ArrayList<Integer> waveformIdentifiers = new ArrayList<Integer>();
            ArrayList<Integer> earthIdentifiers = new ArrayList<Integer>();
            // With data rows present, only the items those rows reference are merged, and the
            // configuration lists one identifier per row, so repeated references give repeated
            // identifiers.
            if (s.dataTable.getNumberOfItems() > 0)
               {
                  for (EMItem i : s.dataTable.getAllItems())
                     {
                        FDDatatype d = (FDDatatype) i;
                        // The row's identifiers index the tables of s; the items are then added
                        // here, and the identifiers addItem returns replace the old ones on the
                        // row before it joins this data table.
                        EMItem rec = s.receiverTable.getItem(d.recID);
                        EMItem trans = s.transmitterTable.getItem(d.transID);
                        EMItem wave = s.waveformTable.getItem(d.freqAmpID);
                        EMItem earth = s.earthTable.getItem(d.earthID);
                        int recID = receiverTable.addItem(rec);
                        int transID = transmitterTable.addItem(trans);
                        int waveID = waveformTable.addItem(wave);
                        int earthID = earthTable.addItem(earth);
                        d.recID = recID;
                        d.transID = transID;
                        d.freqAmpID = waveID;
                        d.earthID = earthID;
                        receiverIdentifiers.add(recID);
                        transmitterIdentifiers.add(transID);
                        waveformIdentifiers.add(waveID);
                        earthIdentifiers.add(earthID);
                        dataTable.addItem(d);
                     }
                  // The configuration takes its earth model from the first data row only.
                  SurveyConfiguration configuration = new SurveyConfiguration(earthIdentifiers.get(0), receiverIdentifiers,
                           transmitterIdentifiers, waveformIdentifiers);
                  configurationTable.addSurvey(configuration);
               }
            else
               {
                  // Without data, every item of each table of s is added and the configuration
                  // keeps earth model -1, as the template in getMainConfigurations does.
                  for (EMItem i : s.receiverTable.getAllItems())
                     receiverIdentifiers.add(receiverTable.addItem(i));
                  for (EMItem i : s.transmitterTable.getAllItems())
                     transmitterIdentifiers.add(transmitterTable.addItem(i));
                  for (EMItem i : s.waveformTable.getAllItems())
                     waveformIdentifiers.add(waveformTable.addItem(i));
                  for (EMItem i : s.earthTable.getAllItems())
                     earthIdentifiers.add(earthTable.addItem(i));
                  SurveyConfiguration configuration = new SurveyConfiguration(-1, receiverIdentifiers, transmitterIdentifiers,
                           waveformIdentifiers);
                  configurationTable.addSurvey(configuration);
               }
         }
   }
