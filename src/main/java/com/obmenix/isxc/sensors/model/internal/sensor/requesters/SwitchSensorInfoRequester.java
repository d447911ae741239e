/*
 * Fetches the variable set for one device from the server held by ServerConnectionData. The given
 * host, serialized through objectToXml, and the device id are passed as parameters. getVariableSet
 * returns null until a reply holding a VariableSet has been handled.
 */
package com.obmenix.isxc.sensors.model.internal.sensor.requesters;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.parser.VariableSet;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;

public class SwitchSensorInfoRequester extends AbstractXmlServerRequester {

    private final Host _host;
            
    private VariableSet _varSet;
    
    private final String deviceId;

    public SwitchSensorInfoRequester(Host host, String deviceId) {
        super(ServerConnectionData.getInstance().getHost(), "/nbc/compress/surveillance/relayoutsensors/get", true);
        _host = host;
        this.deviceId = deviceId;
    }
    
    public VariableSet getVariableSet() {
        return _varSet;
    }

    /** {@inheritDoc} */
    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {	        
        HttpHints httpHints = super.decorateHttpHints(hints);
        
        httpHints.addParameter("host", objectToXml(_host));
        httpHints.addParameter("nbDeviceID", deviceId);
        
        return httpHints;
    }
    
    protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
        
        Object o = input.readObject();
        
        // Any other reply object, null included, is ignored. A set read earlier is kept, and a bad
        // first reply leaves the value null.
        if (o instanceof VariableSet) {
            _varSet = (VariableSet) o;
        }

    }
}
