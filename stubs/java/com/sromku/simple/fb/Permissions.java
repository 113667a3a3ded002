// Stand-in for SimpleFacebook's Permissions (no registry serves that library): only the
// permissions the project asks for.
package com.sromku.simple.fb;

public enum Permissions {
	BASIC_INFO, EMAIL, USER_PHOTOS, USER_BIRTHDAY, USER_LOCATION, PUBLISH_ACTION, PUBLISH_STREAM
}
