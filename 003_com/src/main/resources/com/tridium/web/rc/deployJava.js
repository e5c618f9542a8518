// Writes the applet element for the attributes and parameters the page hands in.
var deployJava = {
  runApplet: function(attributes, parameters, version) {
    var s = '<applet';
    for (var a in attributes) s += ' ' + a + '="' + attributes[a] + '"';
    s += '>';
    for (var p in parameters) s += '<param name="' + p + '" value="' + parameters[p] + '"/>';
    document.write(s + '</applet>');
  }
};
