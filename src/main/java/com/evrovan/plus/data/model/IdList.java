/*
 * Wraps a list of long ids in one object with a single public field.
 */
package com.evrovan.plus.data.model;

import java.util.List;

public class IdList {
    public List<Long> ids;
}
