/*
 * Lists the products that ServerConfig.configure chooses URL sets for; only FM and APD have
 * branches of their own.
 */
package com.pelvolor.cloud;

public enum Product
{
    NS,
    NQ,
    FM,
    APD
}
