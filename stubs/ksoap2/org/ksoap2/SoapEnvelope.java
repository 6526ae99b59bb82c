// Stand-in for the ksoap2 library (not served here): the SOAP version constant that Common uses.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
