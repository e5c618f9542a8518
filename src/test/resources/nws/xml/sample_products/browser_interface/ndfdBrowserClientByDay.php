<?xml version="1.0"?>
<dwml version="1.0">
  <data>
    <parameters applicable-location="point1">
      <temperature type="maximum" units="Fahrenheit">
        <name>Daily Maximum Temperature</name>
        <value>45</value>
        <value>50</value>
        <value>36</value>
      </temperature>
      <temperature type="minimum" units="Fahrenheit">
        <name>Daily Minimum Temperature</name>
        <value>30</value>
        <value>33</value>
        <value>25</value>
      </temperature>
      <probability-of-precipitation type="12 hour" units="percent">
        <name>12 Hourly Probability of Precipitation</name>
        <value>80</value>
        <value>60</value>
        <value>20</value>
        <value>10</value>
        <value>40</value>
        <value>70</value>
      </probability-of-precipitation>
      <weather>
        <name>Weather Type, Coverage, and Intensity</name>
        <weather-conditions weather-summary="Rain Likely"/>
        <weather-conditions weather-summary="Mostly Cloudy"/>
        <weather-conditions weather-summary="Snow Showers"/>
      </weather>
    </parameters>
  </data>
</dwml>
