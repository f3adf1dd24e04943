/*
 * Pairs a platform's open id with the nickname used there, as read from the backend.
 */
package com.galvifen.cupad.bean;

import com.pritarel.base.base.BaseVo;

/**
 * An account's binding to one third-party platform, as the backend sends it in the account info.
 */
public class UserSchemaBean extends BaseVo {
    private String openId;
    private String nickName;
}
