<div id="header">${headline} - ${siteName}</div>
