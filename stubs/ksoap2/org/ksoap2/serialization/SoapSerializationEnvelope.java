// Stand-in for the ksoap2 library (not served here): writes the request envelope and reads the reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the parameters are qualified with the method's namespace. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public Object getResponse() {
        return response;
    }

    /** The request as a SOAP 1.1 envelope; parameter names are written exactly as given. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        xml.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(request.namespace).append("\">");
        String prefix = dotNet ? "n0:" : "";
        for (int i = 0; i < request.propertyNames.size(); i++) {
            String tag = prefix + request.propertyNames.get(i);
            Object value = request.propertyValues.get(i);
            xml.append('<').append(tag).append('>');
            xml.append(value == null ? "" : escape(value.toString()));
            xml.append("</").append(tag).append('>');
        }
        xml.append("</n0:").append(request.name).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** Reads a reply envelope: a Fault throws, else the first child of the response element is kept. */
    public void parse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            body = firstElement(envelope.getElementsByTagNameNS(ENV, "Body").item(0));
        } catch (Exception e) {
            throw new IOException("Invalid SOAP reply: " + e.getMessage(), e);
        }
        if (body == null) {
            throw new IOException("Empty SOAP body");
        }
        if ("Fault".equals(body.getLocalName())) {
            Node faultString = body.getElementsByTagName("faultstring").item(0);
            throw new IOException(faultString == null ? "SOAP Fault" : faultString.getTextContent());
        }
        Element result = firstElement(body);
        response = result == null ? null : new SoapPrimitive(result.getTextContent());
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
