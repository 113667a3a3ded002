// Stand-in for SimpleFacebook's SimpleFacebookConfiguration (no registry serves that library). It
// only holds what the project sets; the in-memory graph behind SimpleFacebook does not use it.
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {

	/**
	 * Nothing reads these back in this stub, unlike SimpleFacebook, which exposes the app id and
	 * namespace.
	 */
	private final String appId;
	private final String namespace;
	private final Permissions[] permissions;

	private SimpleFacebookConfiguration(Builder builder) {
		appId = builder.appId;
		namespace = builder.namespace;
		permissions = builder.permissions;
	}

	public static class Builder {

		private String appId;
		private String namespace;
		private Permissions[] permissions;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			this.namespace = namespace;
			return this;
		}

		public Builder setPermissions(Permissions[] permissions) {
			this.permissions = permissions;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
