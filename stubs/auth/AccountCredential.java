// Stand-in for google-api-client-android's GoogleAccountCredential: signs each request with a local Bearer token.
package auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.List;

public class AccountCredential implements HttpRequestInitializer {

    private static final String LOCAL_TOKEN = "local-drive-token";

    private final List<String> scopes;
    private Account selectedAccount;

    private AccountCredential(List<String> scopes) {
        this.scopes = scopes;
    }

    public static AccountCredential forScopes(Context context, List<String> scopes) {
        return new AccountCredential(scopes);
    }

    public void setSelectedAccount(Account account) {
        this.selectedAccount = account;
    }

    @Override
    public void initialize(HttpRequest request) {
        // Every request gets the same fixed token, whatever the scopes or selected account; the
        // library fetches a real OAuth token for that account instead.
        request.getHeaders().setAuthorization("Bearer " + LOCAL_TOKEN);
    }
}
