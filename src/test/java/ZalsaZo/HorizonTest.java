package ZalsaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import DataStructures.Point3D;

import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;

public class HorizonTest {

	@Test
	public void horizonSpansItsPointsAndPassesThroughThem() {
		// bathymetry as loaded: z = -depth
		ArrayList<Point3D> points = new ArrayList<Point3D>();
		points.add(new Point3D(0, 0, -100));
		points.add(new Point3D(1000, 0, -300));
		points.add(new Point3D(2000, 0, -250));
		points.add(new Point3D(3000, 0, -150));
		Properties rock = new Properties();
		Horizon h = new Horizon(points, rock);
		assertEquals(-300, h.minZ, 0);
		assertEquals(-100, h.maxZ, 0);
		assertEquals(-300, h.spline.interpolate(1000), 1E-9);
		assertEquals(-150, h.spline.interpolate(3000), 1E-9);
		assertEquals(rock, h.lithology);
	}

	@Test
	public void emptyHorizonHasNoSpline() {
		assertNull(new Horizon(new ArrayList<Point3D>(), null).spline);
	}
}
