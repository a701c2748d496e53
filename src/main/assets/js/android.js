// Book introduction pages: popup:// links (shown by the app in a snackbar) get the class "popup".
function initializeHrefPopup() {
  var links = document.getElementsByTagName('a');
  for (var i = 0; i < links.length; i++) {
    if (links[i].href.indexOf('popup://') == 0) {
      links[i].className += ' popup';
    }
  }
}
