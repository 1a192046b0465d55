/*
 * Copies the three login-lockout limits (maximum incorrect attempts, maximum block delay and block
 * delay) from ConstantValues into the access config holder; the document is ignored.
 */
package org.talleto.version.converter.v337;

import org.talleto.common.ConstantValues;
import org.talleto.config.AccessConfigHolder;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;

public class UserLockConvertor implements XmlConverter {

    @Override
    public void convert(Document doc) {
        AccessConfigHolder.getInstance()
                .addMaxIncorrectLoginAttempts(ConstantValues.maxIncorrectLoginAttempts.getLong());
        AccessConfigHolder.getInstance().addLoginMaxBlockDelayMillis(ConstantValues.loginMaxBlockDelayMillis.getLong());
        AccessConfigHolder.getInstance().addLoginBlockDelayMillis(ConstantValues.loginBlockDelayMillis.getLong());
    }
}
