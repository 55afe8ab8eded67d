package VTK;

import DataStructures.Extents3D;
import DataStructures.Point3D;
import DataStructures.Scalar3D;

import Earth.IEPrism;
import Earth.Layer;

import java.io.File;
import java.util.ArrayList;

public class VTKGeoelectricModel {
	
	
	
	/**
	 * Writes a single box for the air above the model. The box is centred at half the z length, so
	 * it spans from 0 up to that length; a z length of 1000 puts its centre at 500. The name
	 * carries _Air but no model ID, so every call with the same dir and filename writes the same
	 * file.
	 */
	public static void exportAirLayer(String dir, String filename, Point3D centre, Extents3D extents) {
		//INITIALISE FILE I/O VARIABLES.
		String directory = new String (dir + "Geoelectric");

		// The output path joins dir, "Geoelectric" and filename with no separator, so filename
		// must begin with one for the file to go inside the directory created below.
		String extension = ".vtk";

		//CREATE DIRECTORY.
		File exportDirectory = new File (directory);
		// mkdirs returns false when the directory already exists, and that result is not checked
		// here.
		exportDirectory.mkdirs ();

		//CREATE FILE.

		File outputFile = new File (dir + "Geoelectric" + filename + "_Air" + extension);


		//CREATE POLYGON TABLE.
		VTKRectanglePolygonTable polygonTable = new VTKRectanglePolygonTable ();

		//ENSURE THE Z LOCATION OF THE PRISM CENTRE IS CORRECT.
		Point3D centrePosition = new Point3D (centre.getX(), centre.getY(), extents.getZLength() / 2.0);

		//ADD POLYGON.
		polygonTable.addPolygon (new VTKRectangularPolygon (centrePosition, (Scalar3D) extents.getSize().clone(), new Scalar3D (0, 0, 0)));

		//PRINT FILE.
		polygonTable.printVTKFile ("Geoelectric_Model_Air", "Air", false, outputFile);
	}

	//EXPORTING THE LAYER ONLY MODEL.
	public static void export1DLayersOnlySingleFile(String dir, String filename, ArrayList<Layer> layering, int modelID, Extents3D extents, boolean includeAir, boolean includeFirstLayer) {
		//INITIALISE FILE I/O VARIABLES.

		String directory = new String (dir + "Geoelectric");
		String extension = ".vtk";

		//CREATE DIRECTORY.
		File exportDirectory = new File (directory);
		exportDirectory.mkdirs ();

		//CREATE FILE.
		File outputFile = new File (dir + "Geoelectric" + filename + "_Layering" + "_Model_" + modelID + extension);

		//CREATE POLYGON TABLE.
		VTKRectanglePolygonTable polygonTable = new VTKRectanglePolygonTable ();

		//ADD POLYGONS.
		for (VTKRectangularPolygon p : getPolygonsFromLayers (layering, extents, includeFirstLayer)) {
			polygonTable.addPolygon (p);
		}

		//PRINT FILE.
		polygonTable.printVTKFile ("Geoelectric_Model", "Resistivity(Ohm.m)", false, outputFile);

		// Air goes to its own file, written after the layering file is printed.
		if (includeAir) {
			exportAirLayer(dir, filename, extents.getCentre(), extents);
		}
	}

	//EXPORTING THE LAYER ONLY MODEL. (THE LAYERS ARE EACH GIVEN A SEPARATE FILE)
	public static void export1DLayersOnlyMultipleFiles(String dir, String filename, ArrayList<Layer> layering, int modelID, Extents3D extents, boolean includeAir, boolean includeFirstLayer) {
		//INITIALISE FILE I/O VARIABLES.

		String directory = new String (dir + "Geoelectric");
		String extension = ".vtk";

		//CREATE DIRECTORY.
		File exportDirectory = new File (directory);
		exportDirectory.mkdirs ();

		// Numbering counts the polygons returned, so when the first layer is excluded, _Layer_1
		// holds the second layer.
		int i = 1;

		for (VTKRectangularPolygon p : getPolygonsFromLayers (layering, extents, includeFirstLayer)) {
			//CREATE FILE.
			VTKRectanglePolygonTable polygonTable = new VTKRectanglePolygonTable ();

			File outputFile = new File (dir + "Geoelectric" + filename + "_Layer_" + (i++) + "_Model_" + modelID + extension);

			//ADD POLYGON.
			polygonTable.addPolygon (p);

			//PRINT FILE.
			polygonTable.printVTKFile ("Geoelectric_Model", "Resistivity(Ohm.m)", false, outputFile);
		}

		if (includeAir) {
			exportAirLayer(dir, filename, extents.getCentre(), extents);
		}

	}

	//EXPORTING THE LAYER ONLY MODEL.
	public static void export1DLayersOnlySingleFile(String dir, String filename, ArrayList<Layer> layering, int modelID, Extents3D extents, int nX, int nY, int nZ, boolean includeAir, boolean includeFirstLayer) {
		//INITIALISE FILE I/O VARIABLES.

		String directory = new String (dir + "Geoelectric");
		String extension = ".vtk";

		//CREATE DIRECTORY.
		File exportDirectory = new File (directory);
		exportDirectory.mkdirs ();

		//CREATE FILE.
		File outputFile = new File (dir + "Geoelectric" + filename + "_Layering" + "_Model_" + modelID + extension);

		//CREATE POLYGON TABLE.
		VTKRectanglePolygonTable polygonTable = new VTKRectanglePolygonTable ();

		//ADD POLYGONS.
		for (VTKRectangularPolygon p : getPolygonsFromLayers (layering, extents, nX, nY, nZ, includeFirstLayer, 0)) {
			polygonTable.addPolygon (p);
		}

		//PRINT FILE.
		polygonTable.printVTKFile ("Geoelectric_Model", "Resistivity(Ohm.m)", false, outputFile);

		if (includeAir) {
			exportAirLayer(dir, filename, extents.getCentre(), extents);
		}
	}

	//EXPORTING THE LAYER ONLY MODEL. (THE LAYERS ARE EACH GIVEN A SEPARATE FILE)
	public static void export1DLayersOnlyMultipleFiles(String dir, String filename, ArrayList<Layer> layering, int modelID, Extents3D extents, int nX, int nY, int nZ, boolean includeAir, boolean includeFirstLayer) {
		//INITIALISE FILE I/O VARIABLES.

		String directory = new String (dir + "Geoelectric");
		String extension = ".vtk";

		//CREATE DIRECTORY.
		File exportDirectory = new File (directory);
		exportDirectory.mkdirs ();

		int i = 1;
		// Depth is the top of the current layer and falls by each layer's thickness, including a
		// skipped first layer, so the layers written later keep their true z positions;
		// thicknesses 100 and 200 give tops at 0 and -100.
		double depth = 0;

		//CREATE POLYGON TABLE.
		for (Layer l : layering) {
			ArrayList<Layer> singleLayer=new ArrayList<Layer>();

			// When the first layer is excluded, its list stays empty, so the table printed for it
			// holds no polygons. The counter also moves an extra step, so this pass writes
			// _Layer_2 and the next layer _Layer_3.
			if(!includeFirstLayer&&i==1){
				i++;
			}
			else{
				//IF YOU SHOULD INCLUDE THE FIRST LAYER, THEN ADD IT TO THE FILE.
				singleLayer.add(l);
			}

			VTKRectanglePolygonTable polygonTable = new VTKRectanglePolygonTable ();

			//CREATE FILE.
			File outputFile = new File (dir + "Geoelectric" + filename + "_Layer_" + (i++) + "_Model_" + modelID + extension);

			//ADD POLYGONS.
			for (VTKRectangularPolygon p : getPolygonsFromLayers (singleLayer, extents, nX, nY, nZ, true, depth)) {
				polygonTable.addPolygon (p);
			}
			//THE NEXT LAYER STARTS BELOW THIS ONE.
			depth -= l.getThickness();

			//PRINT FILE.
			polygonTable.printVTKFile ("Geoelectric_Model", "Resistivity(Ohm.m)", false, outputFile);
			// Inside the loop, the air file is written once per layer, always to the same _Air
			// path.
			if (includeAir) {
				exportAirLayer(dir, filename, extents.getCentre(), extents);
			}
		}

	}

	//EXPORT JUST THE BODIES IN A SINGLE FILE.
	public static void exportPrismsOnlySingleFile(String dir, String filename, int modelID, ArrayList<IEPrism> prisms) {
		//INITIALISE FILE I/O VARIABLES.

		String directory = new String (dir + "Geoelectric");
		String extension = ".vtk";

		//CREATE DIRECTORY.
		File exportDirectory = new File (directory);
		exportDirectory.mkdirs ();

		//CREATE POLYGON TABLE.
		VTKRectanglePolygonTable polygonTable = new VTKRectanglePolygonTable ();

		//CREATE FILE.
		File outputFile = new File (dir + "Geoelectric" + filename + "_Bodies" + "_Model_" + modelID + extension);

		//ADD POLYGONS.
		for (VTKRectangularPolygon p : getPolygonsFromPrisms (prisms)) {
			polygonTable.addPolygon (p);
		}

		//PRINT FILE.
		polygonTable.printVTKFile ("Geoelectric_Model_Bodies", "Resistivity(Ohm.m)", false, outputFile);
	}

	//EXPORT JUST THE BODIES IN MULTIPLE FILES.
	public static void exportPrismsOnlyMultipleFiles(String dir, String filename, int modelID, ArrayList<IEPrism> prisms) {
		//INITIALISE FILE I/O VARIABLES.
		String directory = new String (dir + "Geoelectric");
		String extension = ".vtk";

		//CREATE DIRECTORY.
		File exportDirectory = new File (directory);
		exportDirectory.mkdirs ();

		// Bodies are numbered from 1 in prism order, but each prism is split into cells first, so
		// every cell gets its own file rather than every prism.
		int i = 1;

		for (VTKRectangularPolygon p : getPolygonsFromPrisms (prisms)) {
			//CREATE FILE.
			File outputFile = new File (dir + "Geoelectric" + filename + "_Body_" + (i++) + "_Model_" + modelID + extension);

			//CREATE POLYGON TABLE.
			VTKRectanglePolygonTable polygonTable = new VTKRectanglePolygonTable ();
			//ADD POLYGON.
			polygonTable.addPolygon (p);
			//PRINT FILE.
			polygonTable.printVTKFile ("Geoelectric_Model_Body", "Resistivity(Ohm.m)", false, outputFile);
		}
	}

	//EXPORT GEOELECTRIC MODEL INFORMATION (WITH BODIES EXPORTED IN A SINGLE FILE).
	public static void export1DLayersAndBodiesSingleFile(String dir, String filename, ArrayList<Layer> layering, int modelID, ArrayList<IEPrism> prisms, Extents3D extents, int nX, int nY, int nZ, boolean includeAir, boolean includeFirstLayer) {
		//INITIALISE FILE I/O VARIABLES.

		String directory = new String (dir + "Geoelectric");
		// This writes to the same _Layering path as export1DLayersOnlySingleFile with the same
		// arguments, so one overwrites the other.
		String extension = ".vtk";

		//CREATE DIRECTORY.
		File exportDirectory = new File (directory);
		exportDirectory.mkdirs ();

		//CREATE FILE.
		File outputFile = new File (dir + "Geoelectric" + filename + "_Layering" + "_Model_" + modelID + extension);

		//CREATE POLYGON TABLE.
		VTKRectanglePolygonTable polygonTable = new VTKRectanglePolygonTable ();

		//ADD POLYGONS.
		for (VTKRectangularPolygon p : getPolygonsFromPrisms (prisms)) {
			// Bodies go into the table before the layers, so they come first in the written file.
			polygonTable.addPolygon (p);
		}

		// Passing 0 puts the top of the first layer at z = 0.
		for (VTKRectangularPolygon p : getPolygonsFromLayers (layering, extents, nX, nY, nZ, includeFirstLayer, 0)) {
			polygonTable.addPolygon (p);
		}

		//PRINT FILE.
		polygonTable.printVTKFile ("Geoelectric_Model", "Resistivity(Ohm.m)", false, outputFile);

		if (includeAir) {
			exportAirLayer(dir, filename, extents.getCentre(), extents);
		}
	}

	//EXPORT THE GEOELECTRIC MODEL IN MULTIPLE FILES.
	public static void export1DLayersAndBodiesSeparateFiles(String dir, String filename, ArrayList<Layer> layering, int modelID, ArrayList<IEPrism> prisms, Extents3D extents, int nX, int nY, int nZ, boolean includeAir, boolean includeFirstLayer) {
		//PRINT THE LAYERS FIRST, THEN PRINT THE BODIES.
		export1DLayersOnlySingleFile(dir, filename, layering, modelID, extents, nX, nY, nZ, includeAir, includeFirstLayer);
		// Two files result: _Layering with the layers and _Bodies with the prisms, plus the air
		// file if asked.
		exportPrismsOnlySingleFile(dir, filename, modelID, prisms);
	}

	/**
	 * Layers and bodies end up together in one _Layering file.
	 */
	public static void exportGeoelectricModelSingleFile(String dir, String filename, ArrayList<Layer> layering, int modelID, ArrayList<IEPrism> prisms, Extents3D extents, int nX, int nY, int nZ, boolean includeAir, boolean includeFirstLayer) {
		export1DLayersAndBodiesSingleFile(dir, filename, layering, modelID, prisms, extents, nX, nY, nZ, includeAir, includeFirstLayer);
	}

	/**
	 * Gives the same output as export1DLayersAndBodiesSeparateFiles with these arguments.
	 */
	public static void exportGeoelectricModelMultipleFile(String dir, String filename, ArrayList<Layer> layering, int modelID, ArrayList<IEPrism> prisms, Extents3D extents, int nX, int nY, int nZ, boolean includeAir, boolean includeFirstLayer) {
		//PRINT THE LAYERS FIRST, THEN PRINT THE BODIES.
		export1DLayersOnlySingleFile(dir, filename, layering, modelID, extents, nX, nY, nZ, includeAir, includeFirstLayer);
		exportPrismsOnlySingleFile(dir, filename, modelID, prisms);
	}

	//UNDISCRETISED OPTION.

	//EXPORT GEOELECTRIC MODEL INFORMATION (WITH BODIES EXPORTED IN A SINGLE FILE).
	public static void export1DLayersAndBodiesSingleFile(String dir, String filename, ArrayList<Layer> layering, int modelID, ArrayList<IEPrism> prisms, Extents3D extents, boolean includeAir, boolean includeFirstLayer) {
		//INITIALISE FILE I/O VARIABLES.

		String directory = new String (dir + "Geoelectric");
		String extension = ".vtk";

		//CREATE DIRECTORY.
		File exportDirectory = new File (directory);
		exportDirectory.mkdirs ();

		//CREATE FILE.
		File outputFile = new File (dir + "Geoelectric" + filename + "_Layering" + "_Model_" + modelID + extension);

		//CREATE POLYGON TABLE.
		VTKRectanglePolygonTable polygonTable = new VTKRectanglePolygonTable ();

		//ADD POLYGONS.
		for (VTKRectangularPolygon p : getPolygonsFromPrisms (prisms)) {
			polygonTable.addPolygon (p);
		}

		for (VTKRectangularPolygon p : getPolygonsFromLayers (layering, extents, includeFirstLayer)) {
			polygonTable.addPolygon (p);
		}

		//PRINT FILE.
		polygonTable.printVTKFile ("Geoelectric_Model", "Resistivity(Ohm.m)", false, outputFile);

		if (includeAir) {
			exportAirLayer(dir, filename, extents.getCentre(), extents);
		}
	}

	//EXPORT THE GEOELECTRIC MODEL IN MULTIPLE FILES.
	public static void export1DLayersAndBodiesSeparateFiles(String dir, String filename, ArrayList<Layer> layering, int modelID, ArrayList<IEPrism> prisms, Extents3D extents, boolean includeAir, boolean includeFirstLayer) {
		//PRINT THE LAYERS FIRST, THEN PRINT THE BODIES.
		export1DLayersOnlySingleFile(dir, filename, layering, modelID, extents, includeAir, includeFirstLayer);
		exportPrismsOnlySingleFile(dir, filename, modelID, prisms);
	}

	/**
	 * Layers and bodies end up together in one _Layering file, each layer kept as a single box.
	 */
	public static void exportGeoelectricModelSingleFile(String dir, String filename, ArrayList<Layer> layering, int modelID, ArrayList<IEPrism> prisms, Extents3D extents, boolean includeAir, boolean includeFirstLayer) {
		export1DLayersAndBodiesSingleFile(dir, filename, layering, modelID, prisms, extents, includeAir, includeFirstLayer);
	}

	/**
	 * Gives the same output as export1DLayersAndBodiesSeparateFiles with these arguments.
	 */
	public static void exportGeoelectricModelMultipleFile(String dir, String filename, ArrayList<Layer> layering, int modelID, ArrayList<IEPrism> prisms, Extents3D extents, boolean includeAir, boolean includeFirstLayer) {
		//PRINT THE LAYERS FIRST, THEN PRINT THE BODIES.
		export1DLayersOnlySingleFile(dir, filename, layering, modelID, extents, includeAir, includeFirstLayer);
		exportPrismsOnlySingleFile(dir, filename, modelID, prisms);
	}

	//GET POLYGONS FROM AN ARRAY OF LAYERS.
	private static ArrayList<VTKRectangularPolygon> getPolygonsFromLayers(ArrayList<Layer> layering, Extents3D extents, boolean includeFirstLayer) {
		//INITIALISE ARRAY OF POLYGONS.
		ArrayList<VTKRectangularPolygon> polygons = new ArrayList<VTKRectangularPolygon> ();
		// Depth is the z of the current layer's top; it starts at the surface and goes negative
		// downward. Thicknesses 100 then 200 give centres at -50 and -200.
		double depth = 0;

		//POPULATE ARRAY WITH POLYGONS.
		for (int i = 0; i < layering.size(); i++) {
			//EXTRACT LAYER FROM ARRAY.
			Layer l = layering.get (i);

			//EXTRACT RESISTIVITY AND THICKNESS.
			double verticalResistivity = l.getAnisotropy() * l.getResistivity();
			// The vertical component is the resistivity scaled by the anisotropy; resistivity 100
			// with anisotropy 2 gives (100, 100, 200).
			double horizontalResistivity = l.getResistivity();
			Scalar3D resistivityVector = new Scalar3D (horizontalResistivity, horizontalResistivity, verticalResistivity);

			//INITIALIZE LAYER CENTRE.
			Point3D centre = (Point3D) extents.getCentre().clone();

			//INITIALISE LAYER DIMENSIONS.
			Scalar3D size = extents.getSize();

			//IF THE LAYER IS A HALFSPACE, THEN THE THICKNESS EQUATES TO THE DISTANCE FROM THE TOP LAYER TO THE BOTTOM OF THE Z AXIS OF THE MODEL.
			double thickness = l.isHalfspace ? extents.bottomRight.getZ()  - depth : l.getThickness();

			//COMPUTE CENTRE DEPTH OF LAYER.
			centre.setZ (depth - thickness / 2);
			size.setZ (thickness);

			// An excluded first layer is still walked, so its thickness moves depth and the lower
			// layers stay where they belong.
			if (i == 0&&includeFirstLayer) {
				//ADD POLYGON.
				polygons.add (new VTKRectangularPolygon (centre, size, resistivityVector));
			} else
				if (i != 0) {
					//ADD POLYGON.
					polygons.add (new VTKRectangularPolygon (centre, size, resistivityVector));
				}
			//DECREMENT DEPTH.
			depth -= l.getThickness();
		}

		//RETURN ARRAY OF POLYGONS.
		return polygons;
	}

	//GET POLYGONS FROM AN ARRAY OF LAYERS (AND DISCRETISE)
	private static ArrayList<VTKRectangularPolygon> getPolygonsFromLayers(ArrayList<Layer> layering, Extents3D extents, int nX, int nY, int nZ,  boolean includeFirstLayer, double depth) {
		//INITIALISE ARRAY OF POLYGONS. (DEPTH IS THE TOP OF THE FIRST LAYER)
		ArrayList<VTKRectangularPolygon> polygons = new ArrayList<VTKRectangularPolygon> ();

		//POPULATE ARRAY WITH POLYGONS.
		for (int i = 0; i < layering.size(); i++) {
			//EXTRACT LAYER FROM ARRAY.
			Layer l = layering.get (i);

			//MAKE SURE THERE ARE NO ISSUES NOT INCLUDING THE FIRST LAYER.
			if(!includeFirstLayer&&i==0){
				//IF YOU SHOULDN'T INCLUDE THE FIRST LAYER AND THIS IS THE FIRST LAYER, THEN ONLY DECREMENT THE DEPTH.
				depth -= l.getThickness();

			}
			else{

				//EXTRACT RESISTIVITY AND THICKNESS.
				double verticalResistivity = l.getAnisotropy() * l.getResistivity();
				// The vertical component is scaled by the anisotropy, as in the undiscretised
				// method.
				double horizontalResistivity = l.getResistivity();
				Scalar3D resistivityVector = new Scalar3D (horizontalResistivity, horizontalResistivity, verticalResistivity);

				//INITIALIZE LAYER CENTRE.
				Point3D centre = (Point3D) extents.getCentre().clone();

				//INITIALISE LAYER DIMENSIONS.
				Scalar3D size = (Scalar3D) extents.getSize().clone();

				//IF THE LAYER IS A HALFSPACE, THEN THE THICKNESS EQUATES TO THE Z COORDINATE OF THE BOTTOM OF THE MODEL.
				double thickness = l.isHalfspace ? extents.bottomRight.getZ() : l.getThickness();

				//COMPUTE CENTRE DEPTH OF LAYER.
				centre.setZ (depth - thickness / 2);
				size.setZ (thickness);

				//DISCRETISE LAYER AND ADD POLYGONS TO POLYGON ARRAY.
				Point3D position;

				// Each layer is cut into nX by nY by nZ equal cells. A count of zero or less on
				// any axis gives no cells for the whole layer.
				double xCellsSize = size.getX() / nX;
				double yCellsSize = size.getY() / nY;
				double zCellsSize = size.getZ() / nZ;

				double xPos, yPos, zPos;

				// All cells of a layer share this one size object and resistivity vector.
				Scalar3D cellSize = new Scalar3D(xCellsSize, yCellsSize, zCellsSize);

				for (int x = 0; x < nX; x++) {
					// Cell centres sit half a cell in from the layer's edge: a width of 1000 with
					// nX 4 gives cells of 250 centred at -375, -125, 125 and 375 from the layer
					// centre.
					xPos = centre.getX() - size.getX() / 2 + xCellsSize * x + xCellsSize / 2;
					for (int y = 0; y < nY; y++) {
						yPos = centre.getY() - size.getY() / 2 + yCellsSize * y + yCellsSize /2;
						for (int z = 0; z < nZ; z++) {
							zPos = centre.getZ() - size.getZ() / 2 + zCellsSize * z + zCellsSize /2;

							position = new Point3D(xPos, yPos, zPos);

							// Cells are added with x outermost and z innermost, which fixes their
							// order in the table.
							polygons.add (new VTKRectangularPolygon (position,cellSize, resistivityVector));
						}
					}
				}


				//DECREMENT DEPTH.
				depth -= l.getThickness();
			}
		}

		//RETURN ARRAY OF POLYGONS.
		return polygons;
	}

	//GET POLYGONS FROM AN ARRAY OF PRISMS. (AND DISCRETISE)
	private static ArrayList<VTKRectangularPolygon> getPolygonsFromPrisms(ArrayList<IEPrism> prisms) {
		//INITIALISE ARRAY OF POLYGONS.
		ArrayList<VTKRectangularPolygon> polygons = new ArrayList<VTKRectangularPolygon> ();

		//POPULATE ARRAY WITH POLYGONS.
		for (IEPrism p : prisms) {
			//EXTRACT RESISTIVITY AND DIMENSIONS.
			double verticalResistivity = p.resistivity;
			// Prisms are isotropic, with the same resistivity on all three axes.
			double horizontalResistivity = p.resistivity;
			Scalar3D resistivityVector = new Scalar3D (horizontalResistivity, horizontalResistivity, verticalResistivity);

			//SHIFT THE CENTRE DOWN BY HALF THE PRISM HEIGHT.
			Point3D centre = (Point3D) p.position.clone();
			Scalar3D size = (Scalar3D) p.size.clone();
			// The prism position is taken as the centre of its top face; a position z of -100 with
			// height 50 gives a centre at -125.
			centre.setZ (centre.getZ() - size.getZ() / 2);
			
			//DISCRETISATION FOR EACH PRISM.
			int nX = p.discretisation.x;
			int nY = p.discretisation.y;
			int nZ = p.discretisation.z;

			//DISCRETISE PRISM AND ADD POLYGONS TO POLYGON ARRAY.
			Point3D position;

			// Each prism uses its own discretisation counts. Zero on any axis yields no cells for
			// that prism.
			double xCellsSize = size.getX() / nX;
			double yCellsSize = size.getY() / nY;
			double zCellsSize = size.getZ() / nZ;

			double xPos, yPos, zPos;

			Scalar3D cellSize = new Scalar3D(xCellsSize, yCellsSize, zCellsSize);

			for (int x = 0; x < nX; x++) {
				// Cell centres are offset half a cell in from the prism edge, by the same rule as
				// the layers.
				xPos = centre.getX() - size.getX() / 2 + xCellsSize * x + xCellsSize / 2;
				for (int y = 0; y < nY; y++) {
					yPos = centre.getY() - size.getY() / 2 + yCellsSize * y + yCellsSize /2;
					for (int z = 0; z < nZ; z++) {
						zPos = centre.getZ() - size.getZ() / 2 + zCellsSize * z + zCellsSize /2;

						position = new Point3D(xPos, yPos, zPos);
							
						polygons.add (new VTKRectangularPolygon (position,cellSize, resistivityVector));
					}
				}
			}

		}

		//RETURN ARRAY OF POLYGONS.
		return polygons;
	}





}
