/*
 * Builds the ordered form pairs for account registration. The email is sent twice, as Login and
 * Email, followed by the code, the password and the shared profile pairs.
 */
package br.com.qx3.sunset.params;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsUser {

    /**
     * Produces nine pairs: Login, Email, Code, Password, then Name, Company, Profession, Type and
     * About. Type and About are always present here, with null values.
     */
    public static List<NameValuePair> getParamsRegister(String email, String name, String cpf, String password, String company,
                                                        String job) {
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("Login", email));
        params.add(new BasicNameValuePair("Email", email));
        // The cpf argument goes out under the key Code.
        params.add(new BasicNameValuePair("Code", cpf));
        params.add(new BasicNameValuePair("Password", password));

        params.addAll(getParams(name, company, job, null, null));
        return params;
    }

    /**
     * Unlike ParamsProfile, this adds every key even when its value is null or empty, so callers
     * always get the same five pairs.
     */
    private static List<NameValuePair> getParams(String name, String company, String job, String type, String about) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("Name", name));
        params.add(new BasicNameValuePair("Company", company));
        params.add(new BasicNameValuePair("Profession", job));
        params.add(new BasicNameValuePair("Type", type));
        params.add(new BasicNameValuePair("About", about));
        return params;
    }
}
