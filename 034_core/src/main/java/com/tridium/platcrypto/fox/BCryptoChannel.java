package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.platcrypto.core.BCertManagerService;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Enumeration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The station's "crypto" fox channel: answers a workbench's request for the certificate
 * manager service's key store or trust store (the certificates only, never the keys, as
 * a PKCS12 store without password, in Base64) or for its provider's name.
 */
public class BCryptoChannel
  extends BFoxChannel
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCryptoChannel.class);

  public FoxMessage process(FoxMessage request)
    throws Exception
  {
    ICoreCryptoManager manager = ((BCertManagerService)Sys.getService(BCertManagerService.TYPE)).getCoreCryptoManager();
    String what = request.getString("get", "");
    FoxMessage reply = new FoxMessage();
    if (what.equals("provider"))
    {
      reply.add("provider", manager.getProviderInfo().getName());
      return reply;
    }
    KeyStore store = what.equals("trustStore") ? manager.getTrustStore() : manager.getKeyStore();
    KeyStore certs = KeyStore.getInstance("PKCS12");
    certs.load(null, null);
    for (Enumeration e = store.aliases(); e.hasMoreElements(); )
    {
      String alias = (String)e.nextElement();
      if (store.getCertificate(alias) != null) certs.setCertificateEntry(alias, store.getCertificate(alias));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    certs.store(out, new char[0]);
    reply.add("store", Base64.getEncoder().encodeToString(out.toByteArray()));
    return reply;
  }
}
