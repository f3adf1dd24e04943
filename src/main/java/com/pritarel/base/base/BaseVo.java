package com.pritarel.base.base;

import java.io.Serializable;

/**
 * Base of the beans the backend sends.
 */
public class BaseVo implements Serializable {
}
