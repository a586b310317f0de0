/*
 * Packs and unpacks the encrypted body of a DataPackage. sendData sets a new 24-character key and
 * 8-character IV from RandomStr into My3Des, encrypts the data and Base64-encodes it. It then
 * RSA-encrypts the key and IV with the application's exponent and modulus and returns the whole
 * package as JSON. getData reverses this: it RSA-decrypts the key and IV, then Base64-decodes the
 * data and decrypts it with DESede in CBC mode.
 */
package com.melsaria.datadeal;

import com.google.gson.Gson;
import com.melsaria.application.MyApplication;
import com.melsaria.obj.DataPackage;
import com.melsaria.rsa.MyRsa;
import com.melsaria.threedes.My3Des;
import com.melsaria.utils.RandomStr;
import com.melsaria.utils.UtilBase64;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DealData {

    public String sendData(DataPackage dataPackage) {
        // 24位随机密码
        String keyStr = RandomStr.getRandomStr(24);
        // 8位随机密码
        String ivStr = RandomStr.getRandomStr(8);

        // My3Des is configured through static setters, so getKey, getiv and myencrypt below work
        // on whatever key and IV were set last.
        My3Des.setKeyStr(keyStr);
        My3Des.setDesStr(ivStr);

        // 3des加密需要的key，iv
        Key key = My3Des.getKey();
        IvParameterSpec iv = My3Des.getiv();

        // 获取加密的key和iv
        byte[] keyBytes = key.getEncoded();
        byte[] ivBytes = iv.getIV();

        /*
         * 对需要加密的字符串进行3des加密，然后使用“UtilBase64”类对其进行base64编码
         */
        String data = dataPackage.getData();
        byte[] editStrBytes = null;

        try {
            editStrBytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        byte[] myencrypt = My3Des.myencrypt(editStrBytes);

        String basedata = UtilBase64.getenBASE64inCodec(myencrypt);

        // 把加密后的数据赋值给dataPackage
        dataPackage.setData(basedata);

        /*
         * 获取rsa对象，设置明文后(加密key)，使用rsa进行加密
         */
        MyRsa myRsa = new MyRsa();

        String exponent = MyApplication.getMyApplication().getExponent();
        String modulus = MyApplication.getMyApplication().getRsA();

        String enkey = null;
        String eniv = null;

        try {
            // The key and IV are RSA-encrypted separately, each as a string decoded from its raw
            // bytes, and the results go into the package's key and iv fields.
            enkey = myRsa.enString(exponent, modulus, new String(keyBytes, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            eniv = myRsa.enString(exponent, modulus, new String(ivBytes, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        dataPackage.setKey(enkey);
        dataPackage.setIv(eniv);

        Gson gson = new Gson();
        String json = gson.toJson(dataPackage);
        return json;
    }

    // 解密返回的数据包，得到明文数据。
    public String getData(DataPackage dataPackage) {

        // Expects a package in the form sendData produces: Base64 ciphertext in data and
        // RSA-encrypted key and IV.
        String dataString = dataPackage.getData();
        String keyString = dataPackage.getKey();
        String ivString = dataPackage.getIv();
        MyRsa myRsa = new MyRsa();

        // rsa解密
        byte[] keyByte = myRsa.deString(keyString);
        byte[] ivByte = myRsa.deString(ivString);

        // 3des解密
        Key key2 = new SecretKeySpec(keyByte, "DESede/CBC/PKCS7Padding");
        IvParameterSpec iv2 = new IvParameterSpec(ivByte);
        String string = null;

        // Any failure in cipher setup, decryption or decoding is printed and leaves string null,
        // so getData returns null.
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS7Padding");

            cipher.init(Cipher.DECRYPT_MODE, key2, iv2);

            // base64解码后解密
            byte[] b = cipher.doFinal(UtilBase64.getdeBASE64inCodec(dataString));
            string = new String(b, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }

}
