/*
 * Stand-in for the bank's backend (not part of the app): token renewal and the server challenge, the endpoints
 * that the networking core (ee.valnoria.networkv2) calls by itself.
 */
package fi.elrinix.stub;

import java.util.Map;

public final class AuthEndpoints {
    private AuthEndpoints() {}

    public static void register(BankServer s) {
        // RenewAccessTokenRequestInterface / CredentialsApiInterface: a refresh token is good once
        s.open("POST", "/tokenV2", r -> {
            if (!"refresh_token".equals(r.str("grantType"))) throw new BankServer.Refused("err.grantType");
            Bank.Customer c = s.takeRefreshToken(r.str("refreshToken"));
            if (c == null) throw new BankServer.Refused(401, "err.refreshToken.invalid", "refresh token not valid");
            return BankServer.raw(s.issueTokens(c));
        });
        // CredentialsApiInterface.refreshServerChallangeRequest
        s.open("GET", "/security/challenge", r -> BankServer.ok(Map.of("SX-CH", s.newChallenge(r.header("SX-IK-ID")))));
    }
}
