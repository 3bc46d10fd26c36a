/*
 * Callback that VersionManager gives the error text when its version lookup fails.
 */
package com.ibm.br.epod.util.version;

public interface OnReceiveListener {
    boolean onReceive(String content);

}
