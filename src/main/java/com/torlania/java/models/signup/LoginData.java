package com.torlania.java.models.signup;

/** The signed-in user, as the sign-in service hands it over. */
public class LoginData {
    private String userid;
    private String name;
    private String token;

    public LoginData(String userid, String name, String token) {
        this.userid = userid;
        this.name = name;
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
