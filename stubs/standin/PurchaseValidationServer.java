/*
 * Stand-in for the app maker's purchase-validation server, which cannot be had here: GET
 * purchase-validation.standin/products/<sku>/tokens/<purchase token>, as VerifyJobIntentService
 * calls it (R.string.in_app_billing_validation_url). It answers with status 200 and the outcome in
 * the body's "code", as the app reads it. Like a licence server it always refuses: it knows no
 * purchase, so every token is answered {"code":404,"message":"Purchase not found"}. Any other
 * path is HTTP 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class PurchaseValidationServer {
    public static void start() throws Exception {
        LoopbackServer.route("purchase-validation.standin", PurchaseValidationServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("GET") || !exchange.getRequestURI().getPath().matches("/products/[^/]+/tokens/[^/]+")) {
            Exchanges.send(exchange, 404, "text/html", "Not Found");
            return;
        }
        Exchanges.send(exchange, 200, "application/json", "{\"code\":404,\"message\":\"Purchase not found\"}");
    }
}
