/*
 * Checks that BaseResponse's client-side fields never cross JSON. On reading, respCode stays 0,
 * headers stays null and respError keeps its own non-null value whatever the JSON holds. On
 * writing, only id appears, even after those fields are set.
 */
package com.calmevel.morecore.network.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calmevel.morecore.network.koalahttp.KoalaGson;
import com.calmevel.morecore.network.request.BaseRequest;

import org.junit.Test;

import okhttp3.Headers;

public class BaseResponseTest {

    @Test
    public void clientSideFieldsStayOutOfJson() {
        SessionResponse response = KoalaGson.fromJson(SessionResponse.class,
                "{\"id\":\"u1\",\"respCode\":500,\"respError\":null,\"headers\":{}}");
        assertEquals("u1", response.getId());
        assertNotNull(response.respError);
        assertEquals(0, response.respCode);
        assertNull(response.headers);

        response.respCode = 200;
        response.headers = Headers.of("Date", "today");
        response.baseRequest = new BaseRequest();
        assertEquals("{\"id\":\"u1\"}", KoalaGson.toJson(response));
    }
}
