package com.tridium.workbench.auth;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.baja.security.BUsernameAndPassword;

import org.junit.Test;

/** Saved credentials: credentials.xml keeps each realm's user name and password. */
public class CredentialsListTest
{
  @Test public void savedCredentialsComeBack() throws Exception
  {
    File file = new File(Files.createTempDirectory("cred").toFile(), "credentials.xml");
    CredentialsList list = new CredentialsList(file);
    list.put("ip:station1|fox:", new BUsernameAndPassword("admin", "secret"));
    list.save();

    CredentialsList back = new CredentialsList(file);
    back.load();
    BUsernameAndPassword c = (BUsernameAndPassword)back.get("ip:station1|fox:");
    assertEquals("admin", c.getUsername());
    assertEquals("secret", c.getPassword().getValue());
  }
}
