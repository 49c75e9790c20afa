/*
 * Collects a request's text and file parameters. The maps are final but mutable, and callers fill
 * them directly.
 */
package com.talrivik.qusheng.module.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Text and file parameters of a request built by CommonRequest.
 */
public class RequestParams {

    public final Map<String, String> urlParams = new HashMap<>();
    public final Map<String, Object> fileParams = new HashMap<>();
}
