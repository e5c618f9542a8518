// Stand-in for the host Hx framework's page script: posts a page object's event with the page's fields to the page's url (an update, text/plain) and runs the script the server answers.
var hx = {
  /** Posts "<path>.event=<id>" and each named field of the page, url-encoded (the press is the innermost element's alone); a refused update is shown. */
  fireEvent: function(path, id)
  {
    if (window.event) window.event.stopPropagation();
    var body = [encodeURIComponent(path + ".event") + "=" + encodeURIComponent(id)];
    var fields = document.querySelectorAll("input[name], select[name], textarea[name]");
    for (var i = 0; i < fields.length; i++)
      if (!/^(checkbox|radio)$/.test(fields[i].type) || fields[i].checked)
        body.push(encodeURIComponent(fields[i].name) + "=" + encodeURIComponent(fields[i].value));
    return fetch(location.href, { method: "POST", headers: { "Content-Type": "text/plain" }, body: body.join("&") })
      .then(function(r) { return r.text().then(function(t) { if (r.ok) (0, eval)(t); else alert("Refused (" + r.status + ")"); }); });
  },

  /** Shows the page again with the values now on the server. */
  poll: function() { location.reload(); },

  /** Sets the page's field of the name, a hidden one made when the page has none. */
  setFormValue: function(name, value)
  {
    var field = document.getElementsByName(name)[0];
    if (!field)
    {
      field = document.createElement("input");
      field.type = "hidden";
      field.name = name;
      document.body.appendChild(field);
    }
    field.value = value;
  },

  /** Shows the dialog's title and html (its fields and buttons) over the page. */
  openDialog: function(path, title, html)
  {
    var d = document.createElement("div");
    d.id = path + ".dialog";
    d.style.cssText = "position:fixed; top:20%; left:20%; padding:1em; background:#fff; border:2px solid #444;";
    d.innerHTML = "<b></b><div></div>";
    d.firstChild.textContent = title;
    d.lastChild.innerHTML = html;
    document.body.appendChild(d);
  },

  /** Closes the dialog; with a command id, fires it with the dialog's fields. */
  closeDialog: function(path, id, arg)
  {
    var d = document.getElementById(path + ".dialog");
    if (id) hx.fireEvent(path, id);
    if (d) d.remove();
  }
};
