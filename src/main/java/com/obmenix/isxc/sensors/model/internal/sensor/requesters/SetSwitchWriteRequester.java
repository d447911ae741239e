/*
 * Sends a write of a boolean value to one sensor, identified by pod and sensor ids, along with
 * optional labels. The constructor stores every argument, and decorateHttpHints turns them into
 * request parameters, with the host serialized through objectToXml. Nothing is read from the
 * reply.
 */
package com.obmenix.isxc.sensors.model.internal.sensor.requesters;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class SetSwitchWriteRequester extends AbstractXmlServerRequester {
    private final Host _host;
    private final String _podId;
    private final String _sensorId;
    private final String _sensorLabel;
    private final boolean _isSwitch;
    private final boolean _sensorVal;    
    private final String _sensorEnum;
    private final String _portLabel;
    private final String _podLabel;
    
    // podId etc. should be Pod Object in the future
    public SetSwitchWriteRequester(Host host, String podId, String sensorId, String sensorLabel, boolean isSwitch, boolean sensorVal, String sensorEnum, String portLabel, String podLabel) {
        // The request itself goes to the host held by ServerConnectionData; the host argument is
        // only sent as a parameter.
        super(ServerConnectionData.getInstance().getHost(), "/nbc/compress/surveillance/relayout/set", false);
        _host = host;
        _podId = podId;
        _sensorId = sensorId;
        _sensorLabel = sensorLabel;
        _isSwitch = isSwitch;
        _sensorVal = sensorVal;
        _sensorEnum = sensorEnum; 
        _portLabel = portLabel;
        _podLabel = podLabel;
    }

    /** {@inheritDoc} */
    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {	        
        HttpHints httpHints = super.decorateHttpHints(hints);

        httpHints.addParameter("nbDeviceID", _podId);
        httpHints.addParameter("host", objectToXml(_host));
        httpHints.addParameter("sensorId", _sensorId); 
        
        // A null label is left out rather than sent empty. The port and pod labels below follow
        // the same rule.
        if (_sensorLabel != null) {
        	httpHints.addParameter("sensorLabel", _sensorLabel);
        }
        
        // Both flags are written as the literal strings true or false.
        httpHints.addParameter("isSwitch", _isSwitch ? "true" : "false");     
        httpHints.addParameter("sensorVal", _sensorVal ? "true" : "false");
        
        if (_sensorEnum != null) { 
        	hints.addParameter("sensorEnum", _sensorEnum);
        }
        if (_portLabel != null) {
        	httpHints.addParameter("portLabel", _portLabel);
        }
        if (_podLabel != null) {
        	httpHints.addParameter("podLabel", _podLabel);
        }
        
        return httpHints;
    }
}
