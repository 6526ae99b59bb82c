/*
 * Holds one driver's identifier, login and two name strings as a plain serializable record whose
 * public fields are all set once by the constructor.
 */
package com.velrivik.object;

import java.io.Serializable;

public class DriverObj implements Serializable
{
    public String driverId;
    public String driverLogin;
    public String driverChi;
    public String driverEng;

    public DriverObj (String driverId, String driverLogin, String driverChi, String driverEng)
    {
        this.driverId = driverId;
        this.driverLogin = driverLogin;
        this.driverChi = driverChi;
        this.driverEng = driverEng;
    }
}
