package com.cisco.cpnm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.util.HashMap;

import org.junit.Test;

public class LauncherStubTest {

    @Test
    public void codeBaseComesFromTheDeviceUnlessOneIsSet() throws Exception {
        HashMap parameters = new HashMap();
        parameters.put("DEVICE", "127.0.0.1");
        LauncherStub stub = new LauncherStub();
        stub.setParameterMap(parameters);

        assertEquals("http://127.0.0.1/level/15/", stub.getCodeBase().toString());
        assertNull(stub.getParameter("PRODUCT"));

        // Set after the derived code base was already read, which shows the explicit one replaces
        // it.
        stub.setCodeBase(new URL("http://localhost/level/1/"));
        assertEquals("http://localhost/level/1/", stub.getCodeBase().toString());
    }

}
