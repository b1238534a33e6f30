package niska.sdk.internal

/**
 * STAND-IN for the SDK's holder of the certificates that its TLS trusts (read by
 * app.service.SslConfigProvider). The real one holds the SDK vendor's; this one holds the
 * self-signed test certificate of the local stand-in server (CN=localhost), and nothing else.
 */
class TrustedCertificates {
    companion object {
        fun pem(): String = """
            -----BEGIN CERTIFICATE-----
            MIIDJzCCAg+gAwIBAgIUU0kGB8jp6IPmQTJwfugyZ8Z0KS4wDQYJKoZIhvcNAQEL
            BQAwFDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxNjIxMjgyNFoYDzIxMjYx
            MTIyMjEyODI0WjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwggEiMA0GCSqGSIb3DQEB
            AQUAA4IBDwAwggEKAoIBAQCkzRJ0ntaL4k1H6jEcYqe8G15xjcQUWA7WtEh2rvUM
            TMPkR5E4KNJjBgJZudfLiX99gw5vfrUwAHs6GZdfgk3kONg3toAjGnyFFdooHuxs
            F4bo4OAwBXtDkfouZxP6N1NWxiwG5ts/uIAdk71ubz6vYQeACcyVyMR43z4IKcES
            JnsijBLGOq/D1M5HA4H45RB59xtOr4x4GObC9OarRrg6W+ahR1MJuxrOMRcWuyEr
            KyQ/eCc11edkbWo9L1VdutxcVoTUKw9EuxvQcH27cn6W+Ga9wqdV+UOzRPnVOZOJ
            kwpEYE9LJJa1COhAffCOja27rxJP+e7l1cqw0ADSsXFXAgMBAAGjbzBtMB0GA1Ud
            DgQWBBTAF86hJQRr3qJHKWMfS3966FT/oDAfBgNVHSMEGDAWgBTAF86hJQRr3qJH
            KWMfS3966FT/oDAPBgNVHRMBAf8EBTADAQH/MBoGA1UdEQQTMBGCCWxvY2FsaG9z
            dIcEfwAAATANBgkqhkiG9w0BAQsFAAOCAQEAGm8NoDkoVkAheYU/7ATODssPD4JX
            BXk6MFiLR0Umsse/o0uKqdzP6MuX1YSevpBa15DWKdppkOIR9SOSSvx3Ymd7krYi
            yyJCs0ClIe3hvW0TlQllgMVEatSW2tNVYS60Zc+pAguWgxqqd6EsnZRG1fRUoah8
            IHF/JnWXPRxiXKKtIoBTb95wWal4t4oN2ku1K4q/Cv0baSmpGIaZba8czc1hYtZt
            zzC8ctzIqY2S1vR/hprQ8PB61wFam4ewImEMD3DUevGdoBchdZlGJfsjnn4qLXKw
            YTApja1ghaRHPneq9whC7LYJUEKjXvvGxtGpG4LntuO9m7FNnkVIXu5tiQ==
            -----END CERTIFICATE-----
            """
    }
}
