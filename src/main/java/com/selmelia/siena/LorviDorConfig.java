package com.selmelia.siena;

/**
 * Credentials of the TURN relay that memberInfo names (relayIP).
 */
public class LorviDorConfig {
    public static final String TURN_SERVER_USERNAME = "lorvidor";
    public static final String TURN_SERVER_PASSWORD = "lorvidor";
}
