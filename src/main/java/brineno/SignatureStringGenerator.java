/*
 * Builds a signature string by chaining JCA steps in one static method. It computes an HmacSHA1
 * over the API key text, keyed with a decoded X.509 RSA public key, then Base64-encodes that MAC's
 * Arrays.toString text. It takes a SHA digest of that Base64 text, and a fresh random DESede key
 * encrypts the same text. The output joins the Base64 ciphertext, the Base64 DESede key and the
 * Base64 digest; it is printed and returned. A caught checked exception is printed instead and
 * null is returned.
 */
package brineno;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SignatureStringGenerator{


    /**
     * Runs the generator once and ignores the returned string; the only output is the println
     * inside it.
     */
    public static void main(String[] args){
        generateSignatureString();
    }

    /**
     * To generate Signature string
     */
    public static String generateSignatureString(){

        String merchantPublicKey = "";
        String signatureString = null;
        // Malformed Base64 throws IllegalArgumentException, which no catch below handles, so it
        // escapes the method.
        byte[] publicBytes = Base64.getDecoder().decode(merchantPublicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            // Pass your merchant's api key & instantiate Mac object
            String merchantApiKey = "";

            Security.addProvider(new BouncyCastleProvider());
            Mac sha1_mac = Mac.getInstance("HmacSHA1");
            sha1_mac.init(pubKey);

            //append empty string to api key
            String secretKey = merchantApiKey + "";
            byte[] digest = sha1_mac.doFinal(secretKey.getBytes());
            // Arrays.toString gives decimal text, not hex: bytes {12, -3} become "[12, -3]". Every
            // later step works on this text, so changing the format changes the whole output.
            String hexDig = Arrays.toString(digest);

            String key = Base64.getEncoder().encodeToString(hexDig.getBytes());
            // "SHA" selects SHA-1: 20 bytes, which Base64 turns into 28 characters.
            MessageDigest msgDigest = MessageDigest.getInstance("SHA");
            msgDigest.update(key.getBytes());
            byte[] sha1Bytes = msgDigest.digest();
            String sha1Str = "";
            //encode to base64
            byte[] sha1Base64 = Base64.getEncoder().encode(sha1Bytes);
            sha1Str = new String(sha1Base64);


            KeyGenerator kgen = KeyGenerator.getInstance("DESede", "");
            SecureRandom sr = new SecureRandom();
            kgen.init(sr);
            SecretKey merKey = kgen.generateKey();
            byte[] merEncoded = merKey.getEncoded();

            String merAes = new String(Base64.getEncoder().encodeToString(merEncoded));
            // Only the algorithm is named, so mode and padding are the provider's defaults.
            Cipher aesEncrypt = Cipher.getInstance("DESede", "");
            aesEncrypt.init(Cipher.ENCRYPT_MODE, merKey);
            //Payload to be encoded
            byte[] encodedAes = aesEncrypt.doFinal(key.getBytes());
            String base64Str = new String(Base64.getEncoder().encodeToString(encodedAes));
            // Parts are joined with no separator, so only known lengths split them; for example,
            // the last 28 characters are the SHA digest.
            signatureString = base64Str + merAes + sha1Str ;
            System.out.println(signatureString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return signatureString;
    }
}
