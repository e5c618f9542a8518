<?xml version="1.0" encoding="UTF-8"?>
<feed xmlns="http://www.w3.org/2005/Atom" xmlns:cap="urn:oasis:names:tc:emergency:cap:1.1">
  <id>http://127.0.0.1/cap/wwaatmget.php?x=VAZ071</id>
  <title>Current Watches, Warnings and Advisories for VAZ071</title>
  <entry>
    <id>http://127.0.0.1/cap/alert1.xml?x=VA0001</id>
    <title>Winter Storm Warning</title>
    <link href="http://127.0.0.1/cap/alert1.xml?x=VA0001"/>
    <cap:urgency>Expected</cap:urgency>
  </entry>
  <entry>
    <id>http://127.0.0.1/cap/alert2.xml</id>
    <title>Test Message</title>
    <link href="http://127.0.0.1/cap/alert2.xml"/>
    <cap:urgency>Future</cap:urgency>
  </entry>
</feed>
