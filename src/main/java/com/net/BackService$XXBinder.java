package com.net;

import android.os.Binder;

public class BackService$XXBinder extends Binder {
	final BackService service;

	public BackService$XXBinder(BackService service) {
		this.service = service;
	}

	public BackService getService() {
		return service;
	}
}
