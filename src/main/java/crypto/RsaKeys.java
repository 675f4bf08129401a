/*
 * Holds one Base64 key string in a public static field that is not final.
 */
package crypto;

/**
 * RSA公钥
 * 
 */
public class RsaKeys
{
  public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwz1aw4upP9n0v0Xbj+PdQEuq1rRbWALjNy0zAm24ymqubmc+ZWsfS1URf0+XKgYthF9YixArrWE6FUXzKS57yyJpnpAKaOTs7wzcb1fjS0VciAzPlAxSOGLdoHnSeSNctLwnpMPM+MnABvbs+KqsT6Ck6CWOwQY6CY/Sj35oe5wIDAQAB";
}
