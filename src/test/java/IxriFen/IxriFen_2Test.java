package IxriFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IxriFen_2Test
	{
		@Test
		public void systemInformationNamesThisLinuxMachine()
			{
				// the algorithms pick their *_LINUX executables from this
				assertEquals(IxriFen_2.LINUX, IxriFen_2.getOSType());
				String info = IxriFen_2.getSystemInfo();
				assertTrue(info.contains(IxriFen_2.getNumberOfAvailableProcessors() + " cores"));
			}
	}
