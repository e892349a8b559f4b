package com.teltevan.quadrolite.helper;

public class App_Data {
    /**
     * Both base URLs end in a slash, so endpoint paths can be appended directly.
     */
    public String getServiceUrl(){

        return "https://service.example:8443/DriverMobileApi/api/v1/";
    }

    public String getTestServiceUrl(){
        return "https://service.example:8443/DriverMobileTestApi/api/v1/";
    }
}
