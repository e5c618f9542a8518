// The mobile device configuration pages' buttons (014's BJciMobileDeviceConfig and BJciMobileUserSummary).
function mobiForm() { return document.forms.mobiForm.elements; }

// Opens the config form for an edit or a new device, with this browser's agent to pick a test from.
function editConfig() { openConfig('Edit'); }
function addConfig() { openConfig('Add'); }
function openConfig(what) {
  var f = mobiForm();
  f.addoredit.value = what;
  f.useragent.value = navigator.userAgent;
  jci.show('mobiConfigPane', 'none');
  jci.show('mobiInfoPane', 'block');
}

// Shows the size test pane with this window's measured size.
function testConfig() {
  jci.show('setHWPane', 'block');
  calcSize();
}

// Measures the window in its current orientation.
function calcSize() {
  var f = mobiForm(), o = innerWidth > innerHeight ? 'landscape' : 'portrait';
  f.currentOrientation.value = o;
  f[o + 'widthcalc'].value = innerWidth;
  f[o + 'heightcalc'].value = innerHeight;
}

// Takes the measured sizes as the sizes to use (in the config form, saved with it).
function setCalcSize() {
  var f = mobiForm();
  ['portrait', 'landscape'].forEach(function (o) {
    if (f[o + 'widthcalc'].value > 0) {
      f[o + 'widthvalue'].value = f[o + 'WidthValue'].value = f[o + 'widthcalc'].value;
      f[o + 'heightvalue'].value = f[o + 'HeightValue'].value = f[o + 'heightcalc'].value;
    }
  });
}

// Puts the test sizes in the config form (saved with it) and shows the page at the current orientation's size.
function saveHW() {
  var f = mobiForm(), o = innerWidth > innerHeight ? 'landscape' : 'portrait';
  ['portraitWidth', 'portraitHeight', 'landscapeWidth', 'landscapeHeight'].forEach(function (n) {
    f[n + 'Value'].value = f[n.toLowerCase() + 'value'].value;
  });
  document.body.style.width = f[o + 'widthvalue'].value + 'px';
  document.body.style.height = f[o + 'heightvalue'].value + 'px';
}
