/*
 * Getter-only; its field shares its name with the matching Provision setter.
 */
package com.valvirex.sdk.module.rest.model;

/**
 * The call service's server addresses.
 */
public class ServerConfig {
    private String matrixApplicationServer;

    public String getMatrixApplicationServer() {
        return matrixApplicationServer;
    }
}
