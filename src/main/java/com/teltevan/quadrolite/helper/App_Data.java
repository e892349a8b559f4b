package com.teltevan.quadrolite.helper;

public class App_Data {
    /**
     * Both base URLs end in a slash, so endpoint paths can be appended directly.
     * The system property driverServiceRoot (scheme, host and port) points them at another server.
     */
    public String getServiceUrl(){

        return System.getProperty("driverServiceRoot", "https://service.example:8443") + "/DriverMobileApi/api/v1/";
    }

    public String getTestServiceUrl(){
        return System.getProperty("driverServiceRoot", "https://service.example:8443") + "/DriverMobileTestApi/api/v1/";
    }
}
