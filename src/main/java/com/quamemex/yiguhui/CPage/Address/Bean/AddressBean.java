/*
 * One receiver address; the adapter treats it as default only when isdefault equals "1".
 */
package com.quamemex.yiguhui.CPage.Address.Bean;

import java.io.Serializable;

public class AddressBean implements Serializable{

	public String receiptaddressId;
	public String name;
	public String phone;
	public String address;
	public String isdefault;
}
