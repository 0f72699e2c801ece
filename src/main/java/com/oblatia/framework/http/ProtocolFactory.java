package com.oblatia.framework.http;

/**
 * The request protocol maker under the name the A/B test request uses: HttpProtocolFactory's.
 */
public class ProtocolFactory extends HttpProtocolFactory {
}
