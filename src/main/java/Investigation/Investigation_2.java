/*
 * Lays out an investigation workspace with tool buttons, a settings panel and a viewer panel, and
 * runs the model whenever settings change. A change notification starts an execution thread unless
 * the status button holds it. If a run is already going, the new run is queued behind a listener
 * thread, which starts the newest queued run once the current one ends. Each run groups the
 * viewers by view type and lets InvestigationExecutor run one thread per group. It waits for them
 * all, then exports with a rising iteration number. getSurvey supplies the survey for a view type.
 * In synthetic mode it builds receiver lines or grids from settings; in analytic mode it combines
 * or re-grids the selected surveys.
 */
package Investigation;

import Algorithm.Algorithm_2;
import Algorithm.Dipole1D;

import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Earth.EarthBody;
import Earth.EarthModel;
import Earth.EarthTable;

import GUI.ChangeListener;

import Main.CSEMoMatic;

import Receiver.GenericReceiver;
import Receiver.ReceiverTable;

import Survey.Survey_2;


import TimeManager.TimeManager_2;

import Transmitter.ElectricBipoleTransmitter;
import Transmitter.TransmitterTable;

import Viewer.Viewer_2;
import Viewer.ViewerMenu;

import Waveform.FrequencyAmplitudePair;
import Waveform.WaveformTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

public class Investigation_2 extends JPanel
{	
	/**
	 * View modes for setViewMode; restructure acts only on these two values, so any other value
	 * leaves the layout as it is.
	 */
	public final static int STANDARD = 1;
	public final static int SPLIT = 2;
	/**
	 * Chooses in getSurvey whether surveys are built from the settings panels (true) or from the
	 * selected analytic surveys (false); setSyntheticMode and setAnalyticMode keep it in step with
	 * the panels.
	 */
	public boolean isSynthetic = true;
	public int view = STANDARD;
	/**
	 * Shared notifier: initialiseListener registers the run scheduler on it and the execute button
	 * signals it. Its monitor guards currentExecutionThread and the pending list.
	 */
	public ChangeListener change = new ChangeListener();
	public TimeManager_2 timeManager;
	
	ImageIcon lockIcon = new ImageIcon(getClass().getResource("img/lock_24.png"));
	public ImageIcon unlockIcon =  new ImageIcon(getClass().getResource("img/unlock_24.png"));
	public ImageIcon busyIcon =  new ImageIcon(getClass().getResource("img/hold_24.png"));
	/**
	 * Status button whose icon shows idle, busy or held; clicking it toggles isHold.
	 */
	public JButton status = new JButton(unlockIcon);
	/**
	 * While true, change notifications are ignored and no run is started.
	 */
	public boolean isHold = false;
	
	public InvestigationSettings settings;
	public InvestigationViewer viewer;
	public InvestigationExecutor execution;
	
	public CSEMoMatic parent;
	
	public JButton survey = new JButton("Survey",new ImageIcon(this.getClass().getResource("img/survey_64.png")));
	public JButton viewSettings = new JButton("Settings",new ImageIcon(this.getClass().getResource("img/viewer_64.png")));
	public JButton layering = new JButton("Layering",new ImageIcon(this.getClass().getResource("img/layering_64.png")));
	public JButton body = new JButton("Bodies",new ImageIcon(this.getClass().getResource("img/body_64.png")));
	public JButton execute = new JButton("Execute",new ImageIcon(this.getClass().getResource("img/play_64.png")));
	public JButton export = new JButton("Export",new ImageIcon(this.getClass().getResource("img/export_64.png")));
	Thread changeListenerThread;
	
	
	
	/**
	 * Order matters: viewer, settings and executor must exist before setViewMode lays them out and
	 * before setTimeManager reads settings.viewer.views and the survey frequency.
	 */
	public Investigation_2(CSEMoMatic parent)
	{
		this.parent = parent;
		
		this.setOpaque(false);
		
		viewer = new InvestigationViewer(this);
		settings = new InvestigationSettings(this);
		execution = new InvestigationExecutor(this);
		
		timeManager = new TimeManager_2(this);
		this.setViewMode(this.STANDARD);
		// Adding and then removing the time manager leaves it detached, but both calls still push
		// the current survey frequency into its selector.
		setTimeManager(true);
		setTimeManager(false);
				
		
		setButtons();
		
		// Registered last, so a notification can only schedule a run once the buttons and layout
		// exist.
		initialiseListener();
	}
	
	/**
	 * Switches the survey and layering panels together with the flag, so getSurvey and the panels
	 * agree on the input mode.
	 */
	public void setSyntheticMode()
	{
		settings.survey.setSyntheticMode();
		settings.earthLayering.setSyntheticMode();
		isSynthetic = true;
	}
	
	public void setAnalyticMode()
	{
		settings.survey.setAnalyticMode();
		settings.earthLayering.setAnalyticMode();
		isSynthetic = false;
	}
	
	boolean isActive = false;
	/**
	 * Starts as an unstarted thread whose isAlive is false, so the first notification takes the
	 * not-alive branch.
	 */
	Thread currentExecutionThread = new Thread();
	ArrayList<Thread> currentExecutionThreadStack = new ArrayList<Thread>();
	/**
	 * Runs waiting to start. getExecutionThread appends every thread it makes; the listener thread
	 * starts the last entry and replaces the list with an empty one.
	 */
	ArrayList<Thread> newExecutionThreadStack = new ArrayList<Thread>(); 
	
	/**
	 * Number of runs in progress; each execution thread raises it before execute() and lowers it
	 * afterwards.
	 */
	int numberOfExecutingThreads = 0;
	
	int currentThreadID = 0;
	
	
	/**
	 * Blocks the caller: polls every 10 ms until any current run ends, starts a fresh run as the
	 * current thread, then polls until that run finishes. Unlike the change listener, it does not
	 * look at isHold.
	 */
	public void executeAndWait()
	{
		while(currentExecutionThread.isAlive())
		{
			try 
			{
				Thread.sleep(10);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		currentExecutionThread = getExecutionThread();
		
		currentExecutionThread.start();
		
		while(currentExecutionThread.isAlive())
		{
			try 
			{
				Thread.sleep(10);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Unstarted placeholder, so isAlive is false and the next queued run creates a real listener;
	 * it is reset to a fresh placeholder after each handoff.
	 */
	Thread listenerThread = new Thread();
	int index = 0;
	
	
	/**
	 * Counter handed to the exporter; execute() post-increments it, so the first run exports as
	 * iteration 0.
	 */
	public int iteration = 0;
	/**
	 * Hands the viewers and iteration number to the settings' export panel.
	 */
	public void exportCurrent(ArrayList<Viewer_2> v, int iteration)
	{
		settings.export.export(v,iteration);
	}
	
	/**
	 * Installs the scheduler: a notification starts a run at once when none is alive. Otherwise it
	 * queues one and makes sure one listener thread is waiting to start it.
	 */
	private void initialiseListener()
	{
		change.addChangeListener(new javax.swing.event.ChangeListener()
		{
		public void stateChanged(ChangeEvent e) 
		{	
			if(!isHold) synchronized(change)//the listener thread takes and resets the pending list under the same lock
			{
				//Only the executing thread and the most recent pending one are kept.
				if(currentExecutionThread == null)
				{
					currentExecutionThread = getExecutionThread();
					currentExecutionThread.start();
				}
				else if(!currentExecutionThread.isAlive())
				{
					currentExecutionThread = getExecutionThread();
					currentExecutionThread.start();
				}
				else//If it is already running, set the new thread so that it runs when the old one is complete
				{
					// The new thread becomes the last entry of the pending list, which is the
					// entry the listener will start.
					newExecutionThreadStack.add(getExecutionThread());
					
					if(!listenerThread.isAlive())
					{
						// One listener serves every notification that arrives during a run; later
						// notifications only append to the list it reads.
						listenerThread = new Thread(new Runnable(){
						public void run()
						{
							// Polls outside the lock, so notifications can keep queueing while the
							// run goes on.
							while(currentExecutionThread.isAlive())
							{
								try 
								{
									Thread.sleep(10);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
							
							synchronized(change)
							{
							if(newExecutionThreadStack.size() > 0)
							{
							// Taking the last entry and dropping the rest means that of several
							// changes made during one run, only the newest is run.
							currentExecutionThread  = newExecutionThreadStack.get(newExecutionThreadStack.size()-1);
							newExecutionThreadStack = new ArrayList<Thread>();
							try
							{
							currentExecutionThread.start();
							}catch(Exception e){}
							}
							//This listener is done: a run queued from now on starts a new one
							listenerThread = new Thread();
							}
						}
						});
						listenerThread.start();
					}
				}
				
			}
			
		}
		
		private Thread nextExecutionThread(final int ID)
		{
			Thread t = new Thread(new Runnable()
			{
				public void run()
				{
					int maxRunningExecutionThreads = 1;
					//Wait for running executions unless this request has been superseded
					while(numberOfExecutingThreads > maxRunningExecutionThreads && currentThreadID == ID)
					{
						try 
						{
							Thread.sleep(1);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
					
					if(ID == currentThreadID)
					{
						numberOfExecutingThreads++;
						
						status.setBackground(Color.red);
						status.setIcon(busyIcon);
						repaint();
						revalidate();
						
						execute();
						
						status.setBackground(Color.black);
						status.setIcon(unlockIcon);
						repaint();
						revalidate();
						
						numberOfExecutingThreads--;
					}
				}
			});
			
			newExecutionThreadStack.add(t);
			
			return t;
		}
		}
		);
	}

	
	/**
	 * Builds one run but does not start it: the run marks the status button busy, calls execute(),
	 * then restores the idle look and lowers the counter. The thread is also appended to the
	 * pending list, and callers decide when to start it.
	 */
	private Thread getExecutionThread()
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				numberOfExecutingThreads++;
				
				// Red background and busy icon mark the run until execute() returns.
				status.setBackground(Color.red);
				status.setIcon(busyIcon);
				repaint();
				revalidate();
				
				execute();
				
				status.setBackground(Color.black);
				status.setIcon(unlockIcon);
				repaint();
				revalidate();
				
				numberOfExecutingThreads--;
			}
		});
		
		newExecutionThreadStack.add(t);	
		
		return t;
	}
	
	/**
	 * One run: viewer menus are disabled and viewers grouped by current view type. Each group gets
	 * one thread from InvestigationExecutor, and all threads start before any is awaited, so
	 * groups run side by side. After all end, the results are exported and the menus re-enabled.
	 */
	private void execute()
	{
		ArrayList<ArrayList<Viewer_2>> views = new ArrayList<ArrayList<Viewer_2>>();
		
		// Menus stay disabled for the whole run and are enabled again only after the export.
		for(Viewer_2 c: settings.viewer.views)
		{
			c.menu.setViewEnabled(false);
		}
		
		//Group viewers showing the same view type
		for(Viewer_2 c: settings.viewer.views)
		{
			
			// Each viewer joins the group whose first member shows the same view type (compared
			// with ==) or starts a new group; viewers A, B, C showing inline, plan, inline give
			// groups [A, C] and [B].
			boolean isAdded = false;
		
			for(ArrayList<Viewer_2> vList:views)
			{
				if(vList.get(0).menu.currentView == c.menu.currentView)
				{
					vList.add(c);
					isAdded = true;
				}
			}
			
			if(!isAdded)
			{
				ArrayList<Viewer_2> list = new ArrayList<Viewer_2>();
				list.add(c);
				views.add(list);
			}
		}
		
		ArrayList<Thread> executionThreads = new ArrayList<Thread>();
		
		for(ArrayList<Viewer_2> view: views)
		{
			// executeView returns a thread that is started in the next loop, not here.
			Thread t = execution.executeView(view);
			executionThreads.add(t);
		}
		
		for(Thread t: executionThreads)
		{
			t.start();
		}
		
		// Waits for each group in turn, polling every 25 ms, so the total wait is set by the
		// slowest group.
		for(Thread t: executionThreads)
		{
			while(t.isAlive())
			{
				try
				{
					Thread.sleep(25);
				}catch(Exception e){e.printStackTrace();}
			}
		}
		
		// Reached only after every group thread has ended.
		exportCurrent(settings.viewer.views,iteration++);
		
		for(Viewer_2 c: settings.viewer.views)
		{
			c.menu.setViewEnabled(true);
		}
	}
	
	/**
	 * At most three decimals, '.' as separator and no grouping under Locale.ROOT, so
	 * Double.valueOf can parse the text back; receiver coordinates pass through it, e.g. 333.33333
	 * becomes 333.333.
	 */
	private DecimalFormat df = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
	
	/**
	 * Synthetic mode builds the survey from settings and exports the target or background earth as
	 * isTarget says. Analytic mode needs at least one selected survey; in each selection, element
	 * 0 serves as target and element 1 as background.
	 */
	public Survey_2 getSurvey(int viewType, boolean isTarget)
	{
		if(isSynthetic)
		{
			Survey_2 s = getSyntheticSurvey(viewType,isTarget);
			s.exportEarth(isTarget);
			return s;
		}
		else
		{
			ArrayList<Survey_2[]> selectedSurveys = settings.survey.getSelectedSurveys();
			
			if(viewType == ViewerMenu.PROFILE_INLINE)
			{
				// Background entries are used only for a non-target request with forward modelling
				// enabled; otherwise both kinds of request get the combined element 0 surveys.
				boolean forwardModellingEnabled = settings.survey.enableForwardModelling.isSelected();
				
				if(isTarget || !forwardModellingEnabled)
				{
					Survey_2 targetSurvey = new Survey_2();
					for(Survey_2[] surveys : selectedSurveys)
					{	
						Survey_2 target = surveys[0];
						targetSurvey.addSurveyConfiguration(target);
					}
					
					targetSurvey.exportEarth(true);
					return targetSurvey;
				}
				else
				{
					Survey_2 backgroundSurvey = new Survey_2();
					for(Survey_2[] surveys : selectedSurveys)
					{	
						Survey_2 background = surveys[1];
						backgroundSurvey.addSurveyConfiguration(background);
					}
					
					backgroundSurvey.exportEarth(false);
					return backgroundSurvey;
				}
				
				
			}
			else if (viewType == ViewerMenu.EARTH)
			{
				// The earth view always combines the target entries, whatever isTarget is.
				Survey_2 targetSurvey = new Survey_2();
				for(Survey_2[] surveys : selectedSurveys)
				{	
					Survey_2 target = surveys[0];
					targetSurvey.addSurveyConfiguration(target);
				}
				
				targetSurvey.exportEarth(true);
				return targetSurvey;
			}
			else
			{
				//Other views are synthesised from the first selected survey
				return getSyntheticSurveyUsingAnlyticSurveyParameters(viewType,isTarget,selectedSurveys.get(0)[0]);
			}
		}
	}
	
	/**
	 * Keeps the first waveform and a transmitter from the given analytic survey but lays receivers
	 * on a new line or grid from the survey panel's lateral extents. The layering always comes
	 * from the target earth; only the body follows isTarget. The earth is exported as target.
	 */
	private Survey_2 getSyntheticSurveyUsingAnlyticSurveyParameters(int viewType, boolean isTarget, Survey_2 synthetic)
	{
		
		EarthTable earthTable = new EarthTable();
		
		EarthModel m = settings.earthLayering.getEarth(true);
		
		double oceanDepth = m.getOceanDepth();
		
		earthTable.addItem(m);
		
		// getBody receives the ocean depth of that layering, and the body is then attached to the
		// same model.
		EarthBody b = settings.earthBodies.getBody(isTarget, oceanDepth);
		m.addBody(b);
		
			
		
		TransmitterTable transmitterTable = new TransmitterTable();

		//A single receiver gets a unit transmitter placed 50 above its seafloor position
		if(synthetic.receiverTable.getNumberOfItems() == 1)
		{
			GenericReceiver rec = (GenericReceiver)synthetic.receiverTable.getAllItems().get(0);
			Point3D recPos = rec.getPosition();
			Point3D p = new Point3D(recPos.getX(),recPos.getY(),-oceanDepth+50);
			Orientation2D o = new Orientation2D(0,0);
			ElectricBipoleTransmitter transmitter = new ElectricBipoleTransmitter(p,o,1);
			transmitterTable.addItem(transmitter);
		}
		else
		{
			// With zero or several receivers, the survey's first transmitter is reused as it is.
			transmitterTable.addItem(synthetic.transmitterTable.getAllItems().get(0));
		}
		
		
		
		WaveformTable waveformTable = new WaveformTable();
		waveformTable.addItem(synthetic.waveformTable.getAllItems().get(0));
		
		ReceiverTable receiverTable = new ReceiverTable();
		
		//Define receiver positions based on extents
		
		double []extents = settings.survey.getLateralExtents();
		//-----------------------------------------
		
		switch (viewType)
		{
			// Receivers run along x at z = -oceanDepth; extents -1000 and 1000 with resolution 5
			// give a step of 500 and x = -1000, -500, 0, 500, 1000. A resolution of 1 divides by
			// zero in the step.
			case ViewerMenu.PROFILE_INLINE://West-east
				double startX = extents[0];
				double endX = extents[1];
				
				int nX = settings.viewer.getProfileResolution();
				double incX = (endX-startX)/(nX-1);
				for(int i = 0; i < nX; i++)
				{		
					Point3D recPos = new Point3D(Double.valueOf(df.format(startX+i*incX)),0,-oceanDepth);
					GenericReceiver rec = new GenericReceiver(recPos);
					receiverTable.addItem(rec);
				}
				break;
			// Same as the inline profile but along y, reusing extents[0] and extents[1].
			case ViewerMenu.PROFILE_BROADSIDE://South-north
	
				double startY = extents[0];
				double endY = extents[1];
				
				int nY = settings.viewer.getProfileResolution();
				double incY = (endY-startY)/(nY-1);
				for(int i = 0; i < nY; i++)
				{		
					Point3D recPos = new Point3D(0,Double.valueOf(df.format(startY+i*incY)),-oceanDepth);
					GenericReceiver rec = new GenericReceiver(recPos);
					receiverTable.addItem(rec);
				}	
				break;
			// Depth profile at x = y = 0 between the negated top and bottom values; top 100,
			// bottom 1100 and resolution 3 give z = -100, -600, -1100.
			case ViewerMenu.PROFILE_BOREHOLE://Vertical
				
				double startZ = -settings.viewer.profileTop.getValue();
				double endZ = -settings.viewer.profileBottom.getValue();
				int nZ = settings.viewer.getProfileResolution();
				double incZ = (endZ-startZ)/(nZ-1);
				for(int i = 0; i < nZ; i++)
				{		
					Point3D recPos = new Point3D(0,0,Double.valueOf(df.format(startZ+i*incZ)));
					GenericReceiver rec = new GenericReceiver(recPos);
					receiverTable.addItem(rec);
				}	
				break;
			// x spans the extents, z runs from -gridBottom to -gridTop. x is the outer loop, so
			// with dimensions {3, 2} the six receivers are stored as (x0,z0), (x0,z1), (x1,z0),
			// (x1,z1), (x2,z0), (x2,z1).
			case ViewerMenu.GRID_INLINE://Inline
				double startGridX = extents[0];
				double endGridX = extents[1];
				double startGridZ = -settings.viewer.gridBottom.getValue();
				double endGridZ = -settings.viewer.gridTop.getValue();
				
				int []dimensions = settings.viewer.getGridResolution();
				double incGridX = (endGridX-startGridX)/(dimensions[0]-1);
				double incGridZ = (endGridZ-startGridZ)/(dimensions[1]-1);
				
				for(int i = 0; i < dimensions[0] ; i++)
				{
					for(int j = 0; j < dimensions[1] ; j++)
					{
						Point3D recPos = new Point3D(Double.valueOf(df.format(startGridX+i*incGridX)),0,Double.valueOf(df.format(startGridZ+j*incGridZ)));
						GenericReceiver rec = new GenericReceiver(recPos);
						receiverTable.addItem(rec);
					}
				}
				break;
			// As the inline grid, with y in place of x.
			case ViewerMenu.GRID_BROADSIDE://Broadside	
				double startBroadsideGridY = extents[0];
				double endBroadsideGridY = extents[1];
				double startBroadsideGridZ = -settings.viewer.gridBottom.getValue();
				double endBroadsideGridZ = -settings.viewer.gridTop.getValue();
				
				int []dimensionsBroadside = settings.viewer.getGridResolution();
				double incBroadsideGridY = (endBroadsideGridY-startBroadsideGridY)/(dimensionsBroadside[0]-1);
				double incBroadsideGridZ = (endBroadsideGridZ-startBroadsideGridZ)/(dimensionsBroadside[1]-1);
				
				for(int i = 0; i < dimensionsBroadside[0] ; i++)
				{
					for(int j = 0; j < dimensionsBroadside[1] ; j++)
					{
						Point3D recPos = new Point3D(0,Double.valueOf(df.format(startBroadsideGridY+i*incBroadsideGridY)),Double.valueOf(df.format(startBroadsideGridZ+j*incBroadsideGridZ)));
						GenericReceiver rec = new GenericReceiver(recPos);
						receiverTable.addItem(rec);
					}
				}
				break;
			// Plan grid at the seafloor; x and y both span extents[0] to extents[1], with
			// dimensions[0] points along x and dimensions[1] along y.
			case ViewerMenu.GRID_PLAN://Plan
				double startPlanGridX = extents[0];
				double endPlanGridX = extents[1];
				double startPlanGridY = extents[0];
				double endPlanGridY = extents[1];
				
				int []dimensionsPlan = settings.viewer.getGridResolution();
				double incPlanGridX = (endPlanGridX-startPlanGridX)/(dimensionsPlan[0]-1);
				double incPlanGridY = (endPlanGridY-startPlanGridY)/(dimensionsPlan[1]-1);
				
				for(int i = 0; i < dimensionsPlan[0] ; i++)
				{
					for(int j = 0; j < dimensionsPlan[1] ; j++)
					{
						Point3D recPos = new Point3D(Double.valueOf(df.format(startPlanGridX+i*incPlanGridX)),Double.valueOf(df.format(startPlanGridY+j*incPlanGridY)),
								-oceanDepth);
						GenericReceiver rec = new GenericReceiver(recPos);
						receiverTable.addItem(rec);
					}
				}
				break;
		}
		
		// The assembled survey holds one earth model, one transmitter and one waveform.
		Survey_2 s = new Survey_2();
		s.waveformTable = waveformTable;
		s.earthTable = earthTable;
		s.transmitterTable = transmitterTable;
		s.receiverTable = receiverTable;
		
		s.exportEarth(true);
		
		return s;

	}
	
	/**
	 * Builds a one-transmitter, one-frequency survey from the survey and viewer settings alone;
	 * getSurvey exports its earth afterwards. A view type with no case below gives an empty
	 * receiver table.
	 */
	private Survey_2 getSyntheticSurvey(int viewType, boolean isTarget)
	{
		EarthTable earthTable = new EarthTable();
		
		EarthModel m = settings.earthLayering.getEarth(isTarget);
		
		double oceanDepth = m.getOceanDepth();
		
		earthTable.addItem(m);
		
		EarthBody b = settings.earthBodies.getBody(isTarget, oceanDepth);
		m.addBody(b);
		

		// Degrees to radians, e.g. 90 gives π/2.
		double transmitterAzimuth = 2*Math.PI*settings.survey.transmitterAzimuth.getValue()/360.0;
		double transmitterDip = 2*Math.PI*settings.survey.transmitterDip.getValue()/360.0;
		double transmitterLength = settings.survey.transmitterLength.getValue();
		double transmitterX = settings.survey.transmitterOffsetX.getValue();
		double transmitterY = settings.survey.transmitterOffsetY.getValue();
		double transmitterHeight = settings.survey.transmitterHeight.getValue();
		
		// The transmitter height is added to -oceanDepth, the same level the receivers below use
		// for the seafloor.
		Point3D p = new Point3D(transmitterX,transmitterY,-oceanDepth+transmitterHeight);
		Orientation2D o = new Orientation2D(transmitterAzimuth,transmitterDip);
		ElectricBipoleTransmitter transmitter = new ElectricBipoleTransmitter(p,o,transmitterLength);
		
		TransmitterTable transmitterTable = new TransmitterTable();
		transmitterTable.addItem(transmitter);
		
				
		//------------------------------
		
		FrequencyAmplitudePair frequency = new FrequencyAmplitudePair(settings.survey.frequency.getValue(),1.0);
		WaveformTable waveformTable = new WaveformTable();
		waveformTable.addItem(frequency);
		
		ReceiverTable receiverTable = new ReceiverTable();
		
		//Define receiver positions based on the viewer extents
		//-----------------------------------------
		
		switch (viewType)
		{
			// West is negated and east taken as it is; west 2000, east 3000 and resolution 6 give
			// a step of 1000 and x = -2000, -1000, 0, 1000, 2000, 3000.
			case ViewerMenu.PROFILE_INLINE://West-east
				double startX = -settings.viewer.profileWest.getValue();
				
				double endX = settings.viewer.profileEast.getValue();
				
				int nX = settings.viewer.getProfileResolution();
				double incX = (endX-startX)/(nX-1);
				for(int i = 0; i < nX; i++)
				{		
					Point3D recPos = new Point3D(Double.valueOf(df.format(startX+i*incX)),0,-oceanDepth);
					GenericReceiver rec = new GenericReceiver(recPos);
					receiverTable.addItem(rec);
				}
				break;
			case ViewerMenu.PROFILE_BROADSIDE://South-north
	
				// South is negated like west; receivers lie on the y axis at the seafloor.
				double startY = -settings.viewer.profileSouth.getValue();
				double endY = settings.viewer.profileNorth.getValue();
				
				int nY = settings.viewer.getProfileResolution();
				double incY = (endY-startY)/(nY-1);
				for(int i = 0; i < nY; i++)
				{		
					Point3D recPos = new Point3D(0,Double.valueOf(df.format(startY+i*incY)),-oceanDepth);
					GenericReceiver rec = new GenericReceiver(recPos);
					receiverTable.addItem(rec);
				}	
				break;
			case ViewerMenu.PROFILE_BOREHOLE://Vertical
				
				double startZ = -settings.viewer.profileTop.getValue();
				double endZ = -settings.viewer.profileBottom.getValue();
				int nZ = settings.viewer.getProfileResolution();
				double incZ = (endZ-startZ)/(nZ-1);
				for(int i = 0; i < nZ; i++)
				{		
					Point3D recPos = new Point3D(0,0,Double.valueOf(df.format(startZ+i*incZ)));
					GenericReceiver rec = new GenericReceiver(recPos);
					receiverTable.addItem(rec);
				}	
				break;
			case ViewerMenu.GRID_INLINE://Inline
				// Same storage order as the other grid builder, but bounded by the viewer's own
				// west and east limits.
				double startGridX = -settings.viewer.gridWest.getValue();
				double endGridX = settings.viewer.gridEast.getValue();
				double startGridZ = -settings.viewer.gridBottom.getValue();
				double endGridZ = -settings.viewer.gridTop.getValue();
				
				int []dimensions = settings.viewer.getGridResolution();
				double incGridX = (endGridX-startGridX)/(dimensions[0]-1);
				double incGridZ = (endGridZ-startGridZ)/(dimensions[1]-1);
				
				for(int i = 0; i < dimensions[0] ; i++)
				{
					for(int j = 0; j < dimensions[1] ; j++)
					{
						Point3D recPos = new Point3D(Double.valueOf(df.format(startGridX+i*incGridX)),0,Double.valueOf(df.format(startGridZ+j*incGridZ)));
						GenericReceiver rec = new GenericReceiver(recPos);
						receiverTable.addItem(rec);
					}
				}
				break;
			case ViewerMenu.GRID_BROADSIDE://Broadside	
				double startBroadsideGridY = -settings.viewer.gridSouth.getValue();
				double endBroadsideGridY = settings.viewer.gridNorth.getValue();
				double startBroadsideGridZ = -settings.viewer.gridBottom.getValue();
				double endBroadsideGridZ = -settings.viewer.gridTop.getValue();
				
				int []dimensionsBroadside = settings.viewer.getGridResolution();
				double incBroadsideGridY = (endBroadsideGridY-startBroadsideGridY)/(dimensionsBroadside[0]-1);
				double incBroadsideGridZ = (endBroadsideGridZ-startBroadsideGridZ)/(dimensionsBroadside[1]-1);
				
				for(int i = 0; i < dimensionsBroadside[0] ; i++)
				{
					for(int j = 0; j < dimensionsBroadside[1] ; j++)
					{
						Point3D recPos = new Point3D(0,Double.valueOf(df.format(startBroadsideGridY+i*incBroadsideGridY)),Double.valueOf(df.format(startBroadsideGridZ+j*incBroadsideGridZ)));
						GenericReceiver rec = new GenericReceiver(recPos);
						receiverTable.addItem(rec);
					}
				}
				break;
			case ViewerMenu.GRID_PLAN://Plan
				double startPlanGridX = -settings.viewer.gridWest.getValue();
				double endPlanGridX = settings.viewer.gridEast.getValue();
				double startPlanGridY = -settings.viewer.gridSouth.getValue();
				double endPlanGridY = settings.viewer.gridNorth.getValue();
				
				int []dimensionsPlan = settings.viewer.getGridResolution();
				double incPlanGridX = (endPlanGridX-startPlanGridX)/(dimensionsPlan[0]-1);
				double incPlanGridY = (endPlanGridY-startPlanGridY)/(dimensionsPlan[1]-1);
				
				// Index 0 puts the plan at the seafloor and index 1 at transmitter height above
				// it. Any other index uses gridPlanDepth's value unchanged, without the negation
				// applied to other depths.
				int selectedIndex = settings.viewer.gridPlan.getSelectedIndex();
				double z = (selectedIndex == 0)? -oceanDepth : 
					(selectedIndex == 1)? (-oceanDepth + settings.survey.transmitterHeight.getValue()) :
					settings.viewer.gridPlanDepth.getValue();
				
				for(int i = 0; i < dimensionsPlan[0] ; i++)
				{
					for(int j = 0; j < dimensionsPlan[1] ; j++)
					{
						Point3D recPos = new Point3D(Double.valueOf(df.format(startPlanGridX+i*incPlanGridX)),Double.valueOf(df.format(startPlanGridY+j*incPlanGridY)),
								z);
						GenericReceiver rec = new GenericReceiver(recPos);
						receiverTable.addItem(rec);
					}
				}
				break;
			// The earth view samples the same seafloor line as the inline profile.
			case ViewerMenu.EARTH://West-east
				double startEarthX = -settings.viewer.profileWest.getValue();
				
				double endEarthX = settings.viewer.profileEast.getValue();
				
				int nEarthX = settings.viewer.getProfileResolution();
				double incEarthX = (endEarthX-startEarthX)/(nEarthX-1);
				for(int i = 0; i < nEarthX; i++)
				{		
					Point3D recPos = new Point3D(Double.valueOf(df.format(startEarthX+i*incEarthX)),0,-oceanDepth);
					GenericReceiver rec = new GenericReceiver(recPos);
					receiverTable.addItem(rec);
				}
				break;
		}
		
		Survey_2 s = new Survey_2();
		s.waveformTable = waveformTable;
		s.earthTable = earthTable;
		s.transmitterTable = transmitterTable;
		s.receiverTable = receiverTable;
		
		return s;
	}
	
	/**
	 * Gives the tool buttons one 70 by 85 size and an icon-over-text style, then wires their
	 * actions.
	 */
	private void setButtons()
	{
		survey.setPreferredSize(new Dimension(70,85));
		layering.setPreferredSize(new Dimension(70,85));
		body.setPreferredSize(new Dimension(70,85));
		export.setPreferredSize(new Dimension(70,85));
		execute.setPreferredSize(new Dimension(70,85));;
		viewSettings.setPreferredSize(new Dimension(70,85));;
		
		setButton(survey);
		setButton(layering);
		setButton(body);
		setButton(viewSettings);
		setButton(execute);
		setButton(export);
		
		// Each panel button passes a fixed name to settings.setMode; the bodies button sends
		// "Body", not its label.
		addPanelActionListner(survey,"Survey");
		addPanelActionListner(layering,"Layering");
		addPanelActionListner(body,"Body");
		addPanelActionListner(viewSettings,"Settings");
		addPanelActionListner(export,"Export");
		
		execute.setBackground(Color.green);
		// Execute runs nothing itself; it calls setValuesChanged on the shared change object that
		// initialiseListener listens to.
		execute.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				change.setValuesChanged();
			}
			
		});
		
		
		status.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				// Toggles the hold; while held, change notifications start no runs.
				isHold = !isHold;
				status.setIcon((isHold)? lockIcon: unlockIcon);
			}
			
		});
		
		
	}
	
	public void addPanelActionListner(JButton b, final String c)
	{
		b.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				settings.setMode(c);

			}
			
		});
		
	}
	
	/**
	 * Removes the border and puts the text below the icon.
	 */
	public void setButton(JButton b)
	{
		b.setBorder(null);
		b.setBorderPainted(false);
		b.setVerticalTextPosition(SwingConstants.BOTTOM);
		b.setHorizontalTextPosition(SwingConstants.CENTER);
	}
	
	/**
	 * Builds a new wrapper on each call and moves the single status button into it.
	 */
	public JPanel getCorePanel()
	{
		JPanel p = new JPanel(new GridLayout(0,1));
		status.setPreferredSize(new Dimension(30,30));
		p.add(status);
		
		return p;
	}
	
	/**
	 * Stores the mode and rebuilds the layout.
	 */
	public void setViewMode(int view)
	{
		this.view = view;
		restructure();
	}
	
	/**
	 * Separate window that holds the viewer in split mode; it is hidden and emptied whenever the
	 * layout is rebuilt.
	 */
	JFrame splitFrame = new JFrame();
	
	/**
	 * Type code matched against the parent's algorithms in getSelectedAlgorithm.
	 */
	public int selectedAlgorithm = Algorithm_2.DIPOLE1D;
	
	private void restructure()
	{
		if(this.view == STANDARD)
		{
			setStandardMode();
		}
		else if(this.view == SPLIT)
		{
			setSplitMode();
		}
	}
	
	/**
	 * Column of panel buttons, refilled on each standard-mode rebuild.
	 */
	public JPanel settingsPanel = new JPanel(new GridLayout(0,1));
	
	/**
	 * Rebuilds from scratch: the button column goes WEST as child 0 and the settings/viewer split
	 * pane CENTER as child 1, the order setSplitMode relies on when it removes child 1.
	 */
	private void setStandardMode()
	{
		clearSecondaryFrame();
		this.removeAll();
		this.setLayout(new BorderLayout());
		JPanel west = new JPanel(new BorderLayout());
		settingsPanel.removeAll();
		settingsPanel.add(survey);
		settingsPanel.add(layering);
		settingsPanel.add(body);
		settingsPanel.add(viewSettings);
		settingsPanel.add(export);
		
		JPanel globalSettingsPanel = new JPanel(new GridLayout(0,1));
		JPanel p = new JPanel(new BorderLayout());
		p.add(globalSettingsPanel, BorderLayout.CENTER);
		p.add(getCorePanel(), BorderLayout.NORTH);
		
		globalSettingsPanel.add(execute);
		
		west.add(settingsPanel, BorderLayout.NORTH);
		west.add(p,BorderLayout.SOUTH);
		
		JPanel allSettings = new JPanel(new BorderLayout());
		
		allSettings.add(west,BorderLayout.WEST);
		// Settings on the left, viewer on the right, divider 350 pixels from the left edge.
		final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,this.settings,this.viewer);
		split.setDividerLocation(350);
		split.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent arg0) 
			{
			}
			
		});
		
		split.setOneTouchExpandable(true);
		add(allSettings,BorderLayout.WEST);
		add(split,BorderLayout.CENTER);
	}
	
	/**
	 * Hides and empties the window and releases its native resources; a disposed JFrame can be
	 * shown again, which setSplitMode does.
	 */
	private void clearSecondaryFrame()
	{
		splitFrame.setVisible(false);
		splitFrame.getContentPane().removeAll();
		splitFrame.dispose();
	}
	
	/**
	 * Moves the viewer into the separate window, sized like the parent, and puts the settings
	 * panel where the split pane was. Expects the standard layout, since child 1 must be the split
	 * pane.
	 */
	private void setSplitMode()
	{
		clearSecondaryFrame();
		
		Dimension size = parent.getSize();
		splitFrame.setSize(size);
		
		// Closing the window does nothing, so the viewer window stays until the layout is rebuilt.
		splitFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		splitFrame.setLayout(new BorderLayout());
		
		this.remove(1); // the standard mode's split pane; its settings column stays
		this.add(settings,BorderLayout.CENTER);
		splitFrame.add(viewer,BorderLayout.CENTER);
		splitFrame.setVisible(true);
		this.revalidate();
	}
	
	/**
	 * Returns the first of the parent's algorithms whose type equals selectedAlgorithm; with no
	 * match, a new Dipole1D is made on each call.
	 */
	public Algorithm_2 getSelectedAlgorithm()
	{
		for(Algorithm_2 a : parent.algorithms)
		{
			if(a.getType() == selectedAlgorithm)
			{
				return a;
			}
		}
		return new Dipole1D();
	}
	
	/**
	 * Passes the time on to every viewer.
	 */
	public void setTime(double currentTime)
	{
		for(Viewer_2 v: settings.viewer.views)
		{
			v.setTime(currentTime);
		}
	}
	
	/**
	 * Refreshes the selector frequency from the survey settings in both cases, then adds the time
	 * manager to the bottom of the viewers or removes it.
	 */
	public void setTimeManager(boolean selected)
	{
		timeManager.selector.setFrequency(settings.survey.frequency.getValue());
		if(selected)
		{
			for(Viewer_2 v: settings.viewer.views)
			{
				v.add(timeManager, BorderLayout.SOUTH);
			}
		}
		else 
		{
			
			try 
			{
				for(Viewer_2 v: settings.viewer.views)
				{
					v.remove(timeManager);
				}
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		}
		this.repaint();
		this.revalidate();
		// Hiding and showing the panel again makes Swing lay it out and paint it anew.
		this.setVisible(false);
		this.setVisible(true);	
	}
}
