// Stand-in for the Honor ID account SDK (com.hihonor.cloudservice, refused by the registry): only the members the login module calls.
package com.hihonor.cloudservice.support.account.request;

/**
 * Builds sign-in options.
 */
public class SignInOptionBuilder {

    public SignInOptionBuilder(SignInOptions options) {
    }

    public SignInOptionBuilder setEmail() {
        return this;
    }

    public SignInOptionBuilder setClientId(String clientId) {
        return this;
    }

    public SignInOptions createParams() {
        return new SignInOptions();
    }
}
