// Replacement server for the app's backend, discovery and sign-in stand-in: HS256 JSON web tokens as the sign-in
// (IAM) stand-in issues them (header.payload.signature, base64url), signed with a key made at start.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Jwt {
    private static final Base64.Encoder ENC = Base64.getUrlEncoder().withoutPadding();
    private final byte[] key = new byte[32];

    public Jwt() {
        new SecureRandom().nextBytes(key);
    }

    public String sign(Map<String, Object> claims) {
        String head = ENC.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = ENC.encodeToString(Router.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + ENC.encodeToString(mac(head + "." + body));
    }

    /** The claims of a token signed here and not yet expired, or null. */
    public JsonObject verify(String token) {
        try {
            String[] p = token.split("\\.");
            if (p.length != 3 || !MessageDigest.isEqual(mac(p[0] + "." + p[1]), Base64.getUrlDecoder().decode(p[2]))) return null;
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            // A token without an exp claim gives null here, though the JWT standard makes exp
            // optional.
            return claims.has("exp") && claims.get("exp").getAsLong() * 1000 > System.currentTimeMillis() ? claims : null;
        } catch (RuntimeException e) {
            return null; // null token, bad base64 or not JSON: not a token of ours
        }
    }

    private byte[] mac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
