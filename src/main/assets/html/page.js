/* Hands the page's data to the app, which runs the action named by urn */
function send(data) { JSListener.RetrieveData(JSON.stringify(data)); return false; }
function val(id) { return document.getElementById(id).value; }
