/*
 * Base for DTOs that must expose a Serializable identifier through getId.
 */
package com.ibm.fiat.epod.common.dto.base;

import java.io.Serializable;

public abstract class DTOBase implements Serializable {

    public abstract Serializable getId();

}
