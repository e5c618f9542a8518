// The mobile pages' commands (014's point details, equipment, spaces, alarm summary and the config pages' cancel).
var jci = { back: [] };

// Sets an element's display, remembering the old one for cancelCommand.
jci.show = function (id, display) {
  var e = document.getElementById(id);
  if (e) { jci.back.push([e, e.style.display]); e.style.display = display; }
};

// Shows a command's form (its div is the command's name) in place of the command buttons; a value may have decimals.
jci.pointCommand = function (ord, command) {
  jci.show('commandBtns', 'none');
  jci.show(command, 'block');
  document.querySelectorAll('#' + command + ' input[type=number]').forEach(function (e) { e.step = 'any'; });
};

// Goes back to what the page showed before its forms were opened, their edits dropped.
jci.cancelCommand = function () {
  for (var b; (b = jci.back.pop()); ) b[0].style.display = b[1];
  for (var i = 0; i < document.forms.length; i++) document.forms[i].reset();
};

// The custom duration fields are sent only when the duration list says Custom (7).
jci.updateDuration = function (event) {
  var list = event.target;
  list.form.querySelectorAll("[name^='param.duration.']").forEach(function (e) { e.disabled = list.value != '7'; });
};

// A history's sample size: 50 to 500 records for a live history, to 2000 for a history.
jci.checkSampleSize = function (field) {
  var max = field.form.elements['param.point.action'].value == 'addLiveHist' ? 500 : 2000;
  var n = parseInt(field.value, 10);
  field.value = isNaN(n) ? field.defaultValue : Math.min(max, Math.max(50, n));
};

jci.showEquipmentInfo = function (name) {
  jci.show(name, 'block'); jci.show('show' + name, 'none'); jci.show('hide' + name, 'block');
};

jci.hideEquipmentInfo = function (name) {
  jci.show(name, 'none'); jci.show('show' + name, 'block'); jci.show('hide' + name, 'none');
};

// Asks the alarm summary to keep the alarm for its details view, then opens that view.
jci.showAlarmDetails = function (uuid) {
  fetch(location.href, { method: 'POST', body: 'showAlarmDetails,' + uuid, credentials: 'same-origin' }).then(function (r) { return r.text(); }).then(function () {
    location.href = location.href.replace(/\|view:.*$/, '') + '|view:jciFxDriverHx:JciMobileAlarmDetails';
  });
};
