package Survey;

import java.util.ArrayList;

// the configurations merged into a survey by Survey_2.addSurveyConfiguration
public class SurveyConfigurationTable
   {
      private ArrayList<SurveyConfiguration> configurations = new ArrayList<SurveyConfiguration>();

      public void addSurvey(SurveyConfiguration c)
         {
            configurations.add(c);
         }
   }
